package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * All three image checks are required, so every instance reports glare, finger and sharpness
 * together.
 */
@Keep
data class QualityCriteria(
    @field:c_2("noGlare") val noGlare: QualityCriterion,
    @field:c_2("noFinger") val noFinger: QualityCriterion,
    @field:c_2("sharpImage") val sharpImage: QualityCriterion
)
