/*
 * Holds OCR output: an optional MRZ and optional assumption and validator strings, all null by
 * default, plus a list of scores that must always be passed.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OcrResult(
    @field:SerializedName("mrz")
    val mrz: MRZ? = null,
    @field:SerializedName("assumptionsUsed")
    val assumptionsUsed: String? = null,
    @field:SerializedName("customMrzValidator")
    val customMrzValidator: String? = null,
    @field:SerializedName("scores")
    val scores: List<Float>
)
