/*
 * Groups three QualityCriterion results under the JSON keys noGlare, noFinger and sharpImage, none
 * of them nullable.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QualityCriteria(
    @field:SerializedName("noGlare") val noGlare: QualityCriterion,
    @field:SerializedName("noFinger") val noFinger: QualityCriterion,
    @field:SerializedName("sharpImage") val sharpImage: QualityCriterion
)
