/*
 * Describes the device in analytics payloads: brand, model, OS version, language, screen size and
 * two lists of enum flags. Gson maps each field to JSON through its SerializedName.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * mobileCountryCode, pageSize and the deprecated canReadNfc default to null, so callers may omit
 * them when building an instance.
 */
@Keep
public data class Device(
        @SerializedName("brand") val brand: String,
        @Deprecated(message = "This property is deprecated.") @SerializedName("canReadNfc") val canReadNfc: Boolean? = null,
        @SerializedName("configuration") val configuration: List<Configuration>,
        @SerializedName("features") val features: List<Features>,
        @SerializedName("language") val language: DeviceLanguage,
        @SerializedName("manufacturer") val manufacturer: String,
        @SerializedName("mobileCountryCode") val mobileCountryCode: String? = null,
        @SerializedName("model") val model: String,
        @SerializedName("osVersion") val osVersion: String,
        @SerializedName("pageSize") val pageSize: Int? = null,
        @SerializedName("platform") val platform: String,
        @SerializedName("screenResolution") val screenResolution: Dimensions,
) {

    /**
     * Device setting states. Each constant's serialized name and value string equal its own name,
     * so Gson output and value agree.
     */
    @Keep
    public enum class Configuration(public val value: String) {
        @SerializedName("ROTATION_LOCKED") ROTATION_LOCKED("ROTATION_LOCKED"),
        @SerializedName("NFC_DISABLED") NFC_DISABLED("NFC_DISABLED"),
    }

    /**
     * Device capabilities and form factors. Because features is a list, a device can report
     * several at once, for example FOLDABLE together with FOLDABLE_HORIZONTAL.
     */
    @Keep
    public enum class Features(public val value: String) {
        @SerializedName("TABLET") TABLET("TABLET"),
        @SerializedName("PHONE") PHONE("PHONE"),
        @SerializedName("FOLDABLE") FOLDABLE("FOLDABLE"),
        @SerializedName("FOLDABLE_HORIZONTAL") FOLDABLE_HORIZONTAL("FOLDABLE_HORIZONTAL"),
        @SerializedName("FOLDABLE_VERTICAL") FOLDABLE_VERTICAL("FOLDABLE_VERTICAL"),
        @SerializedName("RENDERSCRIPT") RENDERSCRIPT("RENDERSCRIPT"),
        @SerializedName("VULKAN") VULKAN("VULKAN"),
        @SerializedName("NFC") NFC("NFC"),
    }
}
