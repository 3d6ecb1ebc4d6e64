/*
 * Carries the VerificationStatus of an NFC check, which Gson writes under the "verificationStatus"
 * key.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NfcVerifiedDataNfc(
    @field:SerializedName("verificationStatus")
    val verificationStatus: VerificationStatus
)
