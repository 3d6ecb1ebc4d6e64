package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Only reason is required; verdict defaults to null when no verdict is given.
 */
@Keep
data class BacStatus(
    @FieldLabel("reason") val reason: AccessControlReason,
    @FieldLabel("verdict") val verdict: AccessControlVerdict? = null
)
