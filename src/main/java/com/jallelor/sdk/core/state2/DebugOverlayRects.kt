package com.jallelor.sdk.core.state2

import android.graphics.Rect

internal class DebugOverlayRects(
    val faceStartRect: Rect?,
    val faceTargetRect: Rect?,
    val faceRect: Rect?,
    val screenCropRect: Rect?,
) {
    /**
     * Two instances are equal when all four rects match by coordinates, since Rect compares left,
     * top, right and bottom; two nulls in the same slot also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DebugOverlayRects) return false

        return (
            this.faceStartRect == other.faceStartRect &&
                this.faceTargetRect == other.faceTargetRect &&
                this.faceRect == other.faceRect &&
                this.screenCropRect == other.screenCropRect
            )
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode yields 0 for a null rect, so absent rects still hash
        // consistently with equals over the same four fields.
        var result = faceStartRect.hashCode()
        result = 31 * result + faceTargetRect.hashCode()
        result = 31 * result + faceRect.hashCode()
        result = 31 * result + screenCropRect.hashCode()
        return result
    }

    override fun toString(): String =
        "LADebugOverlayRects(faceStartRect=$faceStartRect, faceTargetRect=$faceTargetRect, faceRect=$faceRect, screenCropRect=$screenCropRect)"
}
