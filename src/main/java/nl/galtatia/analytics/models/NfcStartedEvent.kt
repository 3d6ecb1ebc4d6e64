package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel
import java.util.UUID

/**
 * Session event recording that NFC reading started
 */
@Keep
data class NfcStartedEvent(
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
    val data: NfcStartedData
) : SessionEvent {
    /**
     * Builds the event from an existing SessionEvent, copying all eight shared envelope fields
     * unchanged and attaching only the NFC-start payload. The copy keeps id, sessionId and
     * sourceSequenceNumber identical to the base, so it must not be used to mint a new distinct
     * event.
     */
    constructor(base: SessionEvent, data: NfcStartedData) : this(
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
