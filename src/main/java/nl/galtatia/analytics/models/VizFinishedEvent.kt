package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel
import java.util.UUID

/**
 * The overridden fields carry the common SessionEvent envelope; only data is specific to this
 * event.
 */
@Keep
data class VizFinishedEvent(
    @FieldLabel("id")
    override val id: UUID,
    @FieldLabel("type")
    override val type: String,
    @FieldLabel("version")
    override val version: Int,
    @FieldLabel("source")
    override val source: SessionEvent.Source,
    @FieldLabel("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @FieldLabel("sourceTimestamp")
    override val sourceTimestamp: Long,
    @FieldLabel("sessionId")
    override val sessionId: UUID,
    @FieldLabel("correlationId")
    override val correlationId: String? = null,
    @FieldLabel("data")
    val data: VizFinishedData,
): SessionEvent {
    /**
     * Copies every envelope field from an existing event in declared order, so a finished event
     * keeps its id, sequence number, timestamp and session while adding data.
     */
    constructor(base: SessionEvent, data: VizFinishedData) : this(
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
