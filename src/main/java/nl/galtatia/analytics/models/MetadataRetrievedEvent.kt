package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2
import java.util.UUID

/**
 * Implements SessionEvent; data is the only field beyond the shared envelope.
 */
@Keep
data class MetadataRetrievedEvent(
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
    val data: MetadataRetrievedData,
) : SessionEvent {
    /**
     * Copies every SessionEvent field from base in declared order and attaches data, so base's id,
     * sequence number and timestamp carry over unchanged.
     */
    constructor(base: SessionEvent, data: MetadataRetrievedData) : this(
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
