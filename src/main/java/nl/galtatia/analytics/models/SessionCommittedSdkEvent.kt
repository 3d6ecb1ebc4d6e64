/*
 * Implements SessionEvent as a data class whose properties override the interface's, each stored
 * under a same-named JSON key; correlationId alone is nullable and defaults to null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class SessionCommittedSdkEvent(
    @field:SerializedName("id") override val id: UUID,
    @field:SerializedName("type") override val type: String,
    @field:SerializedName("version") override val version: Int,
    @field:SerializedName("source") override val source: SessionEvent.Source,
    @field:SerializedName("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @field:SerializedName("sourceTimestamp") override val sourceTimestamp: Long,
    @field:SerializedName("sessionId") override val sessionId: UUID,
    @field:SerializedName("correlationId") override val correlationId: String? = null
) : SessionEvent {
    /**
     * Copies all eight properties of base in the primary constructor's order, so any SessionEvent
     * can be turned into this type with identical values.
     */
    constructor(base: SessionEvent) : this(
        base.id,
        base.type,
        base.version,
        base.source,
        base.sourceSequenceNumber,
        base.sourceTimestamp,
        base.sessionId,
        base.correlationId
    )
}
