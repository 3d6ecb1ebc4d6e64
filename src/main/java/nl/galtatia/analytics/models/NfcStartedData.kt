/*
 * Wraps an NfcStartedDataNfc under the single key nfc.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NfcStartedData(
    @SerializedName("nfc")
    val nfc: NfcStartedDataNfc
)
