package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel
import java.util.UUID

/**
 * Event carrying an exception report; the shared session fields mirror SessionEvent and each is
 * serialized under its FieldLabel name.
 */
@Keep
data class ExceptionOccurredEvent(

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
    val data: ExceptionOccurredData

): SessionEvent {

    /**
     * Copies every SessionEvent field from base, including a null correlationId, so only data
     * differs between base and the new event.
     */
    constructor(base: SessionEvent, data: ExceptionOccurredData) : this(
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
