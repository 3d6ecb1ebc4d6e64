package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2
import java.util.UUID

/**
 * Each SessionEvent property is overridden and tagged with its own name, so envelope keys stay the
 * same.
 */
@Keep
data class NfcFinishedEvent(
    @c_2("id") override val id: UUID,
    @c_2("type") override val type: String,
    @c_2("version") override val version: Int,
    @c_2("source") override val source: SessionEvent.Source,
    @c_2("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @c_2("sourceTimestamp") override val sourceTimestamp: Long,
    @c_2("sessionId") override val sessionId: UUID,
    @c_2("correlationId") override val correlationId: String? = null,
    @c_2("data") val data: NfcFinishedData
) : SessionEvent {

    /**
     * Copies every envelope field from an existing event and attaches new data; the base's type
     * and version are reused unchanged.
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
