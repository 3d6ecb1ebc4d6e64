package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2
import java.util.UUID

@Keep
data class SessionCommittedSdkEvent(
    @field:c_2("id") override val id: UUID,
    @field:c_2("type") override val type: String,
    @field:c_2("version") override val version: Int,
    @field:c_2("source") override val source: SessionEvent.Source,
    @field:c_2("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @field:c_2("sourceTimestamp") override val sourceTimestamp: Long,
    @field:c_2("sessionId") override val sessionId: UUID,
    @field:c_2("correlationId") override val correlationId: String? = null
) : SessionEvent {
    /**
     * Copies every SessionEvent field unchanged, including a null correlationId, so any
     * SessionEvent can be turned into this concrete serializable type.
     */
    constructor(base: SessionEvent) : this(
        base.id,
        base.type,
        base.version,
        base.source,
        base.sourceSequenceNumber,
        base.sourceTimestamp,
        base.sessionId,
        base.correlationId
    )
}
