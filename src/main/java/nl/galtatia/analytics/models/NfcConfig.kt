package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Only extendedLengthMaxBufferBlockSize has no default, so every construction must supply it; all
 * other settings may be left null.
 */
@Keep
data class NfcConfig(
    @c_2("aaEnabled")
    val aaEnabled: Boolean? = null,

    @c_2("accessControlPreference")
    val accessControlPreference: AccessControlPreference? = null,

    @c_2("allowedFids")
    val allowedFids: List<Int>? = null,

    @c_2("allowResumeNfcReading")
    val allowResumeNfcReading: Boolean? = null,

    @c_2("bacByDefaultEnabled")
    val bacByDefaultEnabled: Boolean? = null,

    @c_2("csCaKeyStoreType")
    val csCaKeyStoreType: String? = null,

    @c_2("debugModeEnabled")
    val debugModeEnabled: Boolean? = null,

    @c_2("dsCsEnabled")
    val dsCsEnabled: Boolean? = null,

    @c_2("eacCaEnabled")
    val eacCaEnabled: Boolean? = null,

    @c_2("extendedLengthPreference")
    val extendedLengthPreference: ExtendedLengthPreference? = null,

    @c_2("extendedLengthMaxBufferBlockSize")
    val extendedLengthMaxBufferBlockSize: Int
) {
    /**
     * Each constant's value string equals its serialized name, so the wire form and value stay
     * identical.
     */
    @Keep
    enum class AccessControlPreference(val value: String) {
        @c_2("AUTO") AUTO("AUTO"),
        @c_2("BAC_PREFERRED") BAC_PREFERRED("BAC_PREFERRED"),
        @c_2("PACE_PREFERRED") PACE_PREFERRED("PACE_PREFERRED"),
        @c_2("BAC_ONLY") BAC_ONLY("BAC_ONLY"),
        @c_2("PACE_ONLY") PACE_ONLY("PACE_ONLY");
    }

    /**
     * Only AUTO and DISABLED exist; there is no forced-enabled option.
     */
    @Keep
    enum class ExtendedLengthPreference(val value: String) {
        @c_2("AUTO") AUTO("AUTO"),
        @c_2("DISABLED") DISABLED("DISABLED");
    }
}
