package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Kept intact so the serialized field names stay stable; SerializedName gives each field its wire name. The
 * data payload is the only field not shared with other session events, and correlationId is the
 * only optional one, defaulting to null.
 */
@Keep
data class FlowStartedEvent(
    @field:SerializedName("id") override val id: UUID,
    @field:SerializedName("type") override val type: String,
    @field:SerializedName("version") override val version: Int,
    @field:SerializedName("source") override val source: SessionEvent.Source,
    @field:SerializedName("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @field:SerializedName("sourceTimestamp") override val sourceTimestamp: Long,
    @field:SerializedName("sessionId") override val sessionId: UUID,
    @field:SerializedName("correlationId") override val correlationId: String? = null,
    @field:SerializedName("data") val data: FlowStartedData
) : SessionEvent {

    // Copies the common event fields from an existing session event
    constructor(base: SessionEvent, data: FlowStartedData) : this(
        base.id,
        base.type,
        base.version,
        base.source,
        base.sourceSequenceNumber,
        base.sourceTimestamp,
        base.sessionId,
        base.correlationId,
        data
    )
}
