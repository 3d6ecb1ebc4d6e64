/*
 * Models a session event for a finished NFC read: it carries the common SessionEvent fields plus
 * an NfcFinishedData payload under the "data" key. The secondary constructor copies every
 * SessionEvent field from an existing event and attaches the payload, so a generic event can be
 * built first and then given its NFC data.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class NfcFinishedEvent(
    @SerializedName("id") override val id: UUID,
    @SerializedName("type") override val type: String,
    @SerializedName("version") override val version: Int,
    @SerializedName("source") override val source: SessionEvent.Source,
    @SerializedName("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @SerializedName("sourceTimestamp") override val sourceTimestamp: Long,
    @SerializedName("sessionId") override val sessionId: UUID,
    @SerializedName("correlationId") override val correlationId: String? = null,
    @SerializedName("data") val data: NfcFinishedData
) : SessionEvent {

    /**
     * Every field is copied from base unchanged, including type and version, and nothing here
     * checks that base.type names an NFC finished event.
     */
    constructor(base: SessionEvent, data: NfcFinishedData) : this(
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
