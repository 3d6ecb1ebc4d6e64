package com.pelmelin.core.animations

import androidx.annotation.Keep

/**
 * Where an animatable object's touch point sits, as fractions of its main image's width and height measured from
 * the image's centre.
 */
@Keep
interface TouchPointLocation {
    val offsetXPercentage: Float
    val offsetYPercentage: Float
}
