package nl.galtatia.analytics.models

import androidx.annotation.Keep

import serialization.FieldLabel

import java.util.UUID

/**
 * Flow-finished event: the shared SessionEvent fields plus a FlowFinishedData payload under
 * "data".
 */
@Keep
data class FlowFinishedEvent(
    @field:FieldLabel("id")
    override val id: UUID,
    @field:FieldLabel("type")
    override val type: String,
    @field:FieldLabel("version")
    override val version: Int,
    @field:FieldLabel("source")
    override val source: SessionEvent.Source,
    @field:FieldLabel("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @field:FieldLabel("sourceTimestamp")
    override val sourceTimestamp: Long,
    @field:FieldLabel("sessionId")
    override val sessionId: UUID,
    @field:FieldLabel("correlationId")
    override val correlationId: String? = null,
    @field:FieldLabel("data")
    val data: FlowFinishedData
) : SessionEvent {

    /**
     * Copies every SessionEvent field from base unchanged, so id, sequence number and timestamp
     * come from base. A field added to SessionEvent must also be copied here, or it takes its
     * default.
     */
    constructor(base: SessionEvent, data: FlowFinishedData) : this(
        id = base.id,
        type = base.type,
        version = base.version,
        source = base.source,
        sourceSequenceNumber = base.sourceSequenceNumber,
        sourceTimestamp = base.sourceTimestamp,
        sessionId = base.sessionId,
        correlationId = base.correlationId,
        data = data,
    )
}
