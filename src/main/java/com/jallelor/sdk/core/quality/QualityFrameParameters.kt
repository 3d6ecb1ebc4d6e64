/*
 * Bundles minimum and maximum width and height limits with a minimum aspect ratio as one value.
 */
package com.jallelor.sdk.core.quality

data class QualityFrameParameters(
    val minWidth: Int,
    val minHeight: Int,
    val maxWidth: Int,
    val maxHeight: Int,
    val minAspectRatio: Float,
)
