package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Wraps the payload under the single key "nfc"; the config is required.
 */
@Keep
data class NfcStartedData(
    @FieldLabel("nfc")
    val nfc: NfcStartedDataNfc
)
