/*
 * Pairs an NfcConfig with a library version string.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both fields are required and have no defaults.
 */
@Keep
data class NfcStartedDataNfc(
    @SerializedName("config")
    val config: NfcConfig,
    @SerializedName("libVersion")
    val libVersion: String
)
