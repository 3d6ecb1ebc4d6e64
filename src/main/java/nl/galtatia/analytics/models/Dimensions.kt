package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Both sides are required Ints; no range or sign check is made here.
 */
@Keep
data class Dimensions(
    @FieldLabel("width")
    val width: Int,
    @FieldLabel("height")
    val height: Int
)
