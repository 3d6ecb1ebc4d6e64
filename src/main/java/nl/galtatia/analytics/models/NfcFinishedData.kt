/*
 * Wraps the NFC outcome under a single "nfc" JSON key for event payloads.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NfcFinishedData(@SerializedName("nfc") val nfc: NfcFinishedDataNfc)
