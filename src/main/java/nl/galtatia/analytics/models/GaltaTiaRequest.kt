package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

@Keep
data class GaltaTiaRequest(
    @c_2("allowDisregardingFaceImageRequirement")
    val allowDisregardingFaceImageRequirement: Boolean? = null,
    @c_2("allowDisregardingMrzRequirement")
    val allowDisregardingMrzRequirement: Boolean? = null,
    @c_2("allowDisregardingQRCodeRequirement")
    val allowDisregardingQRCodeRequirement: Boolean? = null,
    @c_2("allowedPageConfigurations")
    val allowedPageConfigurations: List<String>,
    @c_2("allowLoweringQualityRequirements")
    val allowLoweringQualityRequirements: Boolean? = null,
    @c_2("allowManualCaptureAfter")
    val allowManualCaptureAfter: Int? = null,
    @c_2("description")
    val description: String,
    @c_2("fastCaptureMode")
    val fastCaptureMode: Boolean?,
    @c_2("mrzValidation")
    val mrzValidation: MrzValidation,
    @c_2("requireFaceImage")
    val requireFaceImage: Boolean? = null,
    @c_2("requireMRZ")
    val requireMRZ: Boolean? = null,
    @c_2("requireNoFingerOnDocument")
    val requireNoFingerOnDocument: Boolean? = null,
    @c_2("requireNoGlareOnDocument")
    val requireNoGlareOnDocument: Boolean? = null,
    @c_2("requireQRCode")
    val requireQRCode: Boolean? = null,
    @c_2("requireSharpImage")
    val requireSharpImage: Boolean? = null
)
{
    /**
     * Each value repeats its constant's name, so renaming a constant without changing its value
     * string and annotation makes them differ.
     */
    @Keep
    enum class MrzValidation(val value: String) {
        @c_2("NO_VALIDATION")
        NO_VALIDATION("NO_VALIDATION"),

        @c_2("ACCESS_CONTROL")
        ACCESS_CONTROL("ACCESS_CONTROL"),

        @c_2("FULL")
        FULL("FULL")
    }
}
