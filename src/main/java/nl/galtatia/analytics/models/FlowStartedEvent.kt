package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2
import java.util.UUID

/**
 * Kept intact so the serialized field names stay stable; c_2 gives each field its wire name. The
 * data payload is the only field not shared with other session events, and correlationId is the
 * only optional one, defaulting to null.
 */
@Keep
data class FlowStartedEvent(
    @field:c_2("id") override val id: UUID,
    @field:c_2("type") override val type: String,
    @field:c_2("version") override val version: Int,
    @field:c_2("source") override val source: SessionEvent.Source,
    @field:c_2("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @field:c_2("sourceTimestamp") override val sourceTimestamp: Long,
    @field:c_2("sessionId") override val sessionId: UUID,
    @field:c_2("correlationId") override val correlationId: String? = null,
    @field:c_2("data") val data: FlowStartedData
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
