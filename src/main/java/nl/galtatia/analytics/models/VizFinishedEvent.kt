/*
 * Serializable SessionEvent that carries a VizFinishedData payload next to the shared event
 * fields; the secondary constructor reuses an existing event's fields so callers supply only the
 * payload.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class VizFinishedEvent(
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
    val data: VizFinishedData,
): SessionEvent {
    /**
     * Copies each SessionEvent field from base in primary-constructor order, including a null
     * correlationId, then attaches data.
     */
    constructor(base: SessionEvent, data: VizFinishedData) : this(
        base.id,
        base.type,
        base.version,
        base.source,
        base.sourceSequenceNumber,
        base.sourceTimestamp,
        base.sessionId,
        base.correlationId,
        data,
    )
}
