/*
 * Carries an access-control status where only reason is required; algorithm, domainParameter and
 * verdict are optional and default to null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PaceStatus(
    @field:SerializedName("algorithm") val algorithm: String? = null,
    @field:SerializedName("domainParameter") val domainParameter: Long? = null,
    @field:SerializedName("reason") val reason: AccessControlReason,
    @field:SerializedName("verdict") val verdict: AccessControlVerdict? = null
)
