package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2
import java.util.UUID

@Keep
data class VizStartedEvent(
    @c_2("id")
    override val id: UUID,
    @c_2("type")
    override val type: String,
    @c_2("version")
    override val version: Int,
    @c_2("source")
    override val source: SessionEvent.Source,
    @c_2("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @c_2("sourceTimestamp")
    override val sourceTimestamp: Long,
    @c_2("sessionId")
    override val sessionId: UUID,
    @c_2("correlationId")
    override val correlationId: String? = null,
    @c_2("data")
    val data: VizStartedData
) : SessionEvent {
    /**
     * Copies every envelope field from base unchanged, so the result keeps base's id, sequence
     * number and timestamp; only the payload differs.
     */
    constructor(base: SessionEvent, data: VizStartedData) : this(
        base.id,
        base.type,
        base.version,
        base.source,
        base.sourceSequenceNumber,
        base.sourceTimestamp,
        base.sessionId,
        base.correlationId,
        data
    )
}
