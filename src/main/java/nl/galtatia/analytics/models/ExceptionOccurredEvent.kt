/*
 * Models an analytics event that reports an exception, with the SessionEvent envelope properties
 * alongside a payload in data. Gson reads and writes the whole event as one JSON object. Keep
 * stops code shrinking from removing or renaming the class, whose property names Gson needs. A
 * secondary constructor builds an instance from any existing SessionEvent.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Event carrying an exception report; the shared session fields mirror SessionEvent and each is
 * serialized under its SerializedName name.
 */
@Keep
data class ExceptionOccurredEvent(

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
    val data: ExceptionOccurredData

): SessionEvent {

    /**
     * Copies all eight envelope fields from base unchanged and takes only data from the caller. A
     * base with sourceSequenceNumber 7 and a null correlationId gives an event with 7 and null.
     */
    constructor(base: SessionEvent, data: ExceptionOccurredData) : this(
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
