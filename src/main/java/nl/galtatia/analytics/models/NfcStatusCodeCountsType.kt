package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Pairs one status code with how many times it occurred.
 */
@Keep
data class NfcStatusCodeCountsType(
    @field:FieldLabel("statusCode")
    val statusCode: Int,
    @field:FieldLabel("count")
    val count: Int
)
