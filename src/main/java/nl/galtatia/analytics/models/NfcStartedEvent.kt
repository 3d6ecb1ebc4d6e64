/*
 * Builds the session event recorded when NFC reading starts, pairing the shared SessionEvent
 * fields with an NfcStartedData payload. Gson reads and writes each field under its
 * @SerializedName key, and @Keep stops code shrinking from stripping the class. The event can be
 * built field by field or from an existing event plus new data.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Session event recording that NFC reading started
 */
@Keep
data class NfcStartedEvent(
    @field:SerializedName("id")
    override val id: UUID,
    @field:SerializedName("type")
    override val type: String,
    @field:SerializedName("version")
    override val version: Int,
    @field:SerializedName("source")
    override val source: SessionEvent.Source,
    @field:SerializedName("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @field:SerializedName("sourceTimestamp")
    override val sourceTimestamp: Long,
    @field:SerializedName("sessionId")
    override val sessionId: UUID,
    @field:SerializedName("correlationId")
    override val correlationId: String? = null,
    @field:SerializedName("data")
    val data: NfcStartedData
) : SessionEvent {
    /**
     * Copies all eight shared fields from base, including a correlationId that may be null, and
     * attaches data. The result differs from base only in its payload, and type is taken over
     * unchanged rather than set here.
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
