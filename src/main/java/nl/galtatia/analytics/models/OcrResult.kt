package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Only scores is required; mrz, assumptionsUsed and customMrzValidator default to null when
 * absent.
 */
@Keep
data class OcrResult(
    @field:FieldLabel("mrz")
    val mrz: MRZ? = null,
    @field:FieldLabel("assumptionsUsed")
    val assumptionsUsed: String? = null,
    @field:FieldLabel("customMrzValidator")
    val customMrzValidator: String? = null,
    @field:FieldLabel("scores")
    val scores: List<Float>
)
