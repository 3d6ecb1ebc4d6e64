package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Pairs a recognized OCR string with its correction. Each string carries its own score, and both
 * fields are required.
 */
@Keep
data class OcrSubstitutions(
    @field:c_2("correct") val correct: String,
    @field:c_2("correctScore") val correctScore: Float,
    @field:c_2("recognized") val recognized: String,
    @field:c_2("recognizedScore") val recognizedScore: Float
)
