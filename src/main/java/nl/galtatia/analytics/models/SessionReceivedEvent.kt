/*
 * Represents the session-received event: the shared SessionEvent envelope, serialised under the
 * same JSON keys as the interface declares, plus a SessionReceivedData payload holding the app,
 * lib and device details. A null correlationId is the default when none is given.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class SessionReceivedEvent(
    @SerializedName("id")
    override val id: UUID,
    @SerializedName("type")
    override val type: String,
    @SerializedName("version")
    override val version: Int,
    @SerializedName("source")
    override val source: SessionEvent.Source,
    @SerializedName("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @SerializedName("sourceTimestamp")
    override val sourceTimestamp: Long,
    @SerializedName("sessionId")
    override val sessionId: UUID,
    @SerializedName("correlationId")
    override val correlationId: String? =null,
    @SerializedName("data")
    val data: SessionReceivedData,
) : SessionEvent {
    /**
     * Attaches a received-data payload to an envelope taken from another event by copying all
     * eight shared fields as they are. The type value is not set or checked here.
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
