package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Wraps the payload under a single "nfc" key, so the serialized data object has that one field.
 */
@Keep
data class NfcFinishedData(@c_2("nfc") val nfc: NfcFinishedDataNfc)
