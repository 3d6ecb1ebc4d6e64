/*
 * Describes NFC reading settings as a Gson-mapped data class made of optional flags, an
 * allowed-FID list, a key store type string and two nested enums whose constants serialize under
 * explicit names.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every property except extendedLengthMaxBufferBlockSize is nullable with a null default, so that
 * block size is the one argument a caller must always supply.
 */
@Keep
data class NfcConfig(
    @SerializedName("aaEnabled")
    val aaEnabled: Boolean? = null,

    @SerializedName("accessControlPreference")
    val accessControlPreference: AccessControlPreference? = null,

    @SerializedName("allowedFids")
    val allowedFids: List<Int>? = null,

    @SerializedName("allowResumeNfcReading")
    val allowResumeNfcReading: Boolean? = null,

    @SerializedName("bacByDefaultEnabled")
    val bacByDefaultEnabled: Boolean? = null,

    @SerializedName("csCaKeyStoreType")
    val csCaKeyStoreType: String? = null,

    @SerializedName("debugModeEnabled")
    val debugModeEnabled: Boolean? = null,

    @SerializedName("dsCsEnabled")
    val dsCsEnabled: Boolean? = null,

    @SerializedName("eacCaEnabled")
    val eacCaEnabled: Boolean? = null,

    @SerializedName("extendedLengthPreference")
    val extendedLengthPreference: ExtendedLengthPreference? = null,

    @SerializedName("extendedLengthMaxBufferBlockSize")
    val extendedLengthMaxBufferBlockSize: Int
) {
    /**
     * For each constant, the SerializedName, the Kotlin name and the value string all carry the
     * same text, so JSON and value stay aligned.
     */
    @Keep
    enum class AccessControlPreference(val value: String) {
        @SerializedName("AUTO") AUTO("AUTO"),
        @SerializedName("BAC_PREFERRED") BAC_PREFERRED("BAC_PREFERRED"),
        @SerializedName("PACE_PREFERRED") PACE_PREFERRED("PACE_PREFERRED"),
        @SerializedName("BAC_ONLY") BAC_ONLY("BAC_ONLY"),
        @SerializedName("PACE_ONLY") PACE_ONLY("PACE_ONLY");
    }

    /**
     * This is a two-choice setting, and a null extendedLengthPreference in NfcConfig leaves it
     * unset rather than picking either constant.
     */
    @Keep
    enum class ExtendedLengthPreference(val value: String) {
        @SerializedName("AUTO") AUTO("AUTO"),
        @SerializedName("DISABLED") DISABLED("DISABLED");
    }
}
