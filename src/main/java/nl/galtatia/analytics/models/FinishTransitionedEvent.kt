/*
 * Models an analytics event that reports a finish transition, pairing the SessionEvent envelope
 * with a FinishTransitionedData payload. Gson handles the event as one JSON object, with the
 * finish state nested under data.finish.state. Keep stops code shrinking from removing or renaming
 * the class. A secondary constructor derives an instance from any existing SessionEvent.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Event for a finish transition; the session fields match SessionEvent and serialize under their
 * SerializedName names.
 */
@Keep
data class FinishTransitionedEvent(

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
    override val correlationId: String? = null,

    @SerializedName("data")
    val data: FinishTransitionedData

): SessionEvent {

    /**
     * Takes id, type, timestamps, sequence number, session and correlationId from base as they
     * are. The new event therefore shares base's id rather than getting a fresh one, and only data
     * comes from the caller.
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
