package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel
import java.util.UUID

/**
 * Event for a finish transition; the session fields match SessionEvent and serialize under their
 * FieldLabel names.
 */
@Keep
data class FinishTransitionedEvent(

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
    val data: FinishTransitionedData

): SessionEvent {

    /**
     * Takes all SessionEvent fields, correlationId included, from base, so the new event differs
     * from base only in data.
     */
    constructor(base: SessionEvent, data: FinishTransitionedData) : this(
        id = base.id,
        type = base.type,
        version = base.version,
        source = base.source,
        sourceSequenceNumber = base.sourceSequenceNumber,
        sourceTimestamp = base.sourceTimestamp,
        sessionId = base.sessionId,
        correlationId = base.correlationId,
        data = data
    )
}
