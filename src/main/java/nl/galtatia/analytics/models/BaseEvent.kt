package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.UUID

@Keep
data class BaseEvent(
    @SerializedName("id") val id: UUID,
    @SerializedName("type") val type: String,
    @SerializedName("version") val version: Int,
    @SerializedName("source") val source: Source,
    @SerializedName("sourceSequenceNumber") val sourceSequenceNumber: Int,
    @SerializedName("sourceTimestamp") val sourceTimestamp: Long
) {

    /**
     * Constant names spell out the dots as "Period" because a Kotlin identifier cannot hold a dot;
     * the SerializedName keeps the dotted form, for example "ReadID.SDK.UI".
     */
    @Keep
    enum class Source(val value: String) {
        @SerializedName("ReadID.SDK.Base")
        ReadIDPeriodSDKPeriodBase("ReadID.SDK.Base"),

        @SerializedName("ReadID.SDK.UI")
        ReadIDPeriodSDKPeriodUI("ReadID.SDK.UI"),

        @SerializedName("ReadID.Server")
        ReadIDPeriodServer("ReadID.Server")
    }
}
