/*
 * Wraps debug data in a session event that carries the SessionEvent header fields, and Gson writes
 * each field under its annotated JSON name.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
public data class DebugOccurredEvent(
        @SerializedName("id") override val id: UUID,
        @SerializedName("type") override val type: String,
        @SerializedName("version") override val version: Int,
        @SerializedName("source") override val source: SessionEvent.Source,
        @SerializedName("sourceSequenceNumber") override val sourceSequenceNumber: Int,
        @SerializedName("sourceTimestamp") override val sourceTimestamp: Long,
        @SerializedName("sessionId") override val sessionId: UUID,
        @SerializedName("correlationId") override val correlationId: String? = null,
        @SerializedName("data") public val data: DebugOccurredData,
) : SessionEvent {

    /**
     * Reads every header field from an existing SessionEvent, so a generic event can become this
     * type by attaching data. A null correlationId passes through unchanged.
     */
    public constructor(base: SessionEvent, data: DebugOccurredData) : this(
            base.id,
            base.type,
            base.version,
            base.source,
            base.sourceSequenceNumber,
            base.sourceTimestamp,
            base.sessionId,
            base.correlationId,
            data,
    )
}
