/*
 * Represents a SessionEvent whose payload is retrieved document metadata. Its properties serialize
 * under JSON keys identical to their names.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class MetadataRetrievedEvent(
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
    val data: MetadataRetrievedData,
) : SessionEvent {
    /**
     * Copies all eight SessionEvent properties from base in constructor order and attaches data,
     * turning a generic event into this typed one. The type is taken from base as it is, not set
     * to a fixed value.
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
