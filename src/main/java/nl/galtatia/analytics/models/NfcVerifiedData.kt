package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Payload wrapper; the event's data serializes under the "nfc" key.
 */
@Keep
data class NfcVerifiedData(
    @field:FieldLabel("nfc")
    val nfc: NfcVerifiedDataNfc
)
