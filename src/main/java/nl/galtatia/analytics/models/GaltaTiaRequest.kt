/*
 * Describes a capture request that Gson turns into JSON, with each property written under the key
 * in its SerializedName annotation. Most flags are nullable and default to null, and Gson leaves
 * null fields out by default, so unset options do not appear in the JSON. Callers must supply
 * allowedPageConfigurations, description, fastCaptureMode (which may be null but has no default)
 * and mrzValidation.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GaltaTiaRequest(
    @SerializedName("allowDisregardingFaceImageRequirement")
    val allowDisregardingFaceImageRequirement: Boolean? = null,
    @SerializedName("allowDisregardingMrzRequirement")
    val allowDisregardingMrzRequirement: Boolean? = null,
    @SerializedName("allowDisregardingQRCodeRequirement")
    val allowDisregardingQRCodeRequirement: Boolean? = null,
    @SerializedName("allowedPageConfigurations")
    val allowedPageConfigurations: List<String>,
    @SerializedName("allowLoweringQualityRequirements")
    val allowLoweringQualityRequirements: Boolean? = null,
    @SerializedName("allowManualCaptureAfter")
    val allowManualCaptureAfter: Int? = null,
    @SerializedName("description")
    val description: String,
    @SerializedName("fastCaptureMode")
    val fastCaptureMode: Boolean?,
    @SerializedName("mrzValidation")
    val mrzValidation: MrzValidation,
    @SerializedName("requireFaceImage")
    val requireFaceImage: Boolean? = null,
    @SerializedName("requireMRZ")
    val requireMRZ: Boolean? = null,
    @SerializedName("requireNoFingerOnDocument")
    val requireNoFingerOnDocument: Boolean? = null,
    @SerializedName("requireNoGlareOnDocument")
    val requireNoGlareOnDocument: Boolean? = null,
    @SerializedName("requireQRCode")
    val requireQRCode: Boolean? = null,
    @SerializedName("requireSharpImage")
    val requireSharpImage: Boolean? = null
)
{
    /**
     * Gson writes each constant using its SerializedName annotation, and the value property holds
     * that same text, so both forms of a constant always match.
     */
    @Keep
    enum class MrzValidation(val value: String) {
        @SerializedName("NO_VALIDATION")
        NO_VALIDATION("NO_VALIDATION"),

        @SerializedName("ACCESS_CONTROL")
        ACCESS_CONTROL("ACCESS_CONTROL"),

        @SerializedName("FULL")
        FULL("FULL")
    }
}
