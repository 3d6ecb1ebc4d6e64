/*
 * Pairs a correct string with a recognized string, each with its own Float score, under JSON keys
 * named like the properties.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OcrSubstitutions(
    @field:SerializedName("correct") val correct: String,
    @field:SerializedName("correctScore") val correctScore: Float,
    @field:SerializedName("recognized") val recognized: String,
    @field:SerializedName("recognizedScore") val recognizedScore: Float
)
