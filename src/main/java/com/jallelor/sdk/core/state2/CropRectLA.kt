/*
 * Bundles an integer Rect and a float RectF describing one crop.
 */
package com.jallelor.sdk.core.state2

import android.graphics.Rect
import android.graphics.RectF

data class CropRectLA(
    val cropRect: Rect,
    val cropRectFNormalised: RectF
)
