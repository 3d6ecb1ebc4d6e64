package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * PACE outcome record. Only reason is required; algorithm, domain parameter and verdict default to
 * null when unknown.
 */
@Keep
data class PaceStatus(
    @field:c_2("algorithm") val algorithm: String? = null,
    @field:c_2("domainParameter") val domainParameter: Long? = null,
    @field:c_2("reason") val reason: AccessControlReason,
    @field:c_2("verdict") val verdict: AccessControlVerdict? = null
)
