package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Kept for reflective serialization; both fields default to null when unknown.
 */
@Keep
data class EacCaResult(
    @field:FieldLabel("keyId")
    val keyId: String? = null,
    @field:FieldLabel("protocol")
    val protocol: String? = null
)
