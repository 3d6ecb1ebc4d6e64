package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Every part is optional and null by default, for captures that found none of them.
 */
@Keep
data class VizFeatures(
    @FieldLabel("faceImage")
    val faceImage: String? = null,
    @FieldLabel("mrz")
    val mrz: String? = null,
    @FieldLabel("qrCode")
    val qrCode: String? = null,
)
