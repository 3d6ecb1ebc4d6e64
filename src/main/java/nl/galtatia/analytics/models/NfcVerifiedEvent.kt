/*
 * Builds the session event that records an NFC verification outcome: the shared SessionEvent
 * fields plus an NfcVerifiedData payload. In JSON the status sits at data.nfc.verificationStatus,
 * and each field keeps its @SerializedName key.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Session event recording the NFC verification result
 */
@Keep
data class NfcVerifiedEvent(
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
    val data: NfcVerifiedData
) : SessionEvent {
    /**
     * Reuses the envelope of an existing event by copying its id, type, version, source, sequence
     * number, timestamp, sessionId and nullable correlationId. Only data is new, so the caller
     * chooses which event is the base.
     */
    constructor(base: SessionEvent, data: NfcVerifiedData) : this(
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
