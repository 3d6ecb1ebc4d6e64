package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel
import java.util.UUID

/**
 * Session-received event; the field labels fix the serialized names, and Keep stops minification
 * from renaming or removing the class.
 */
@Keep
data class SessionReceivedEvent(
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
    override val correlationId: String? =null,
    @FieldLabel("data")
    val data: SessionReceivedData,
) : SessionEvent {
    /**
     * Copies every common field from an existing event and attaches the payload, so the type
     * string and sequence number stay exactly as the base had them.
     */
    constructor(
        base: SessionEvent,
        data: SessionReceivedData
    ) : this(
        id=base.id,
        type=base.type,
        version=base.version,
        source=base.source,
        sourceSequenceNumber=base.sourceSequenceNumber,
        sourceTimestamp=base.sourceTimestamp,
        sessionId=base.sessionId,
        correlationId=base.correlationId,
        data=data
    )
}
