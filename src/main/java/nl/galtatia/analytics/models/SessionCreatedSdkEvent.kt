package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel
import java.util.UUID

/**
 * Session-created event as sent by the SDK; the field labels fix the serialized names, and Keep
 * stops minification from renaming or removing the class.
 */
@Keep
data class SessionCreatedSdkEvent(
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
    val data: SessionCreatedSdkData,
) : SessionEvent {
    /**
     * Copies every common field from an existing event and attaches the payload, so the type
     * string and sequence number stay exactly as the base had them.
     */
    constructor(
        base: SessionEvent,
        data: SessionCreatedSdkData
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
