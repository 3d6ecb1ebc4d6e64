/*
 * Wraps NfcVerifiedDataNfc under one "nfc" key as the payload of NfcVerifiedEvent.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NfcVerifiedData(
    @field:SerializedName("nfc")
    val nfc: NfcVerifiedDataNfc
)
