package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel
import java.util.UUID

@Keep
data class BaseEvent(
    @FieldLabel("id") val id: UUID,
    @FieldLabel("type") val type: String,
    @FieldLabel("version") val version: Int,
    @FieldLabel("source") val source: Source,
    @FieldLabel("sourceSequenceNumber") val sourceSequenceNumber: Int,
    @FieldLabel("sourceTimestamp") val sourceTimestamp: Long
) {

    /**
     * Constant names spell out the dots as "Period" because a Kotlin identifier cannot hold a dot;
     * the FieldLabel keeps the dotted form, for example "ReadID.SDK.UI".
     */
    @Keep
    enum class Source(val value: String) {
        @FieldLabel("ReadID.SDK.Base")
        ReadIDPeriodSDKPeriodBase("ReadID.SDK.Base"),

        @FieldLabel("ReadID.SDK.UI")
        ReadIDPeriodSDKPeriodUI("ReadID.SDK.UI"),

        @FieldLabel("ReadID.Server")
        ReadIDPeriodServer("ReadID.Server")
    }
}
