/*
 * Holds a face size and bounding rectangle.
 */
package com.jallelor.sdk.core.face

import android.graphics.RectF

data class FaceRegion(val size: Double, val bounds: RectF) {
    /**
     * Formats as Face[size] then the bounds.
     */
    override fun toString(): String = "Face[$size] $bounds"
}
