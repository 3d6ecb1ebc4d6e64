package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Holds only the verification status reported for the NFC read.
 */
@Keep
data class NfcVerifiedDataNfc(
    @field:FieldLabel("verificationStatus")
    val verificationStatus: VerificationStatus
)
