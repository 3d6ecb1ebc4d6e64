/*
 * Models a viz-started session event that carries the shared SessionEvent fields plus a
 * VizStartedData payload. The secondary constructor copies every base field from another
 * SessionEvent and attaches the data.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class VizStartedEvent(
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
    val data: VizStartedData
) : SessionEvent {
    /**
     * Arguments are passed by position. Reordering the primary parameters would silently swap
     * same-typed values, such as id and sessionId.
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
