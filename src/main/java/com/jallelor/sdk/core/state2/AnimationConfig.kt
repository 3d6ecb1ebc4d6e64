package com.jallelor.sdk.core.state2

import android.graphics.RectF
import android.util.Size

/**
 * A change the capture screen applies when the session asks for it.
 */
sealed class AnimationConfig {
    /** The screen's brightness, 0 to 1. */
    data class SetBrightness(val brightness: Float) : AnimationConfig()

    /** What the capture's preview draws around its target. */
    sealed class Cropped : AnimationConfig() {
        /** The target on the frame (0 to 1), the camera's preview size and its sensor's turn in degrees. */
        data class CropArea(val rect: RectF, val previewSize: Size, val sensorOrientation: Int) : Cropped()

        /** The blur outside the target, from 1 at the start of the capture to 0 at its end. */
        data class InnerBlur(val blur: Float) : Cropped()
    }
}
