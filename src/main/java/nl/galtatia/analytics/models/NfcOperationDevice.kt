/*
 * Holds optional NFC limits for the device inside an NfcOperation.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so either may be left unset.
 */
@Keep
data class NfcOperationDevice(
    @SerializedName("extendedLengthSupported")
    val extendedLengthSupported: Boolean? = null,
    @SerializedName("maxTransceiveLength")
    val maxTransceiveLength: Int? = null,
)
