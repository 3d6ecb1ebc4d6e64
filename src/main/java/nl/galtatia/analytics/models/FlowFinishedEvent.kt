/*
 * Flow-finished analytics event that carries the common SessionEvent header fields plus a
 * FlowFinishedData payload, each mapped to a JSON key by Gson. Both constructors build the same
 * shape. The secondary one reuses the header of an existing SessionEvent and adds only the
 * payload.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.UUID

@Keep
data class FlowFinishedEvent(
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
    val data: FlowFinishedData
) : SessionEvent {

    /**
     * Copies every header field from base unchanged, type and sourceSequenceNumber included, so
     * the resulting event's type is whatever base already held.
     */
    constructor(base: SessionEvent, data: FlowFinishedData) : this(
        id = base.id,
        type = base.type,
        version = base.version,
        source = base.source,
        sourceSequenceNumber = base.sourceSequenceNumber,
        sourceTimestamp = base.sourceTimestamp,
        sessionId = base.sessionId,
        correlationId = base.correlationId,
        data = data,
    )
}
