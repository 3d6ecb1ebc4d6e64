/*
 * Bundles one video frame's bytes with its timestamp, optional UI state list, crop and bounds
 * rectangles, extra bytes, colour format, frame kind and a final flag.
 */
package com.jallelor.sdk.core.state2

import android.graphics.RectF
import com.jallelor.sdk.core.config2.ColorFormat
import com.jallelor.sdk.core.defaults.UiStateChanged
import com.jallelor.sdk.core.session3.FrameData

/**
 * The generated equals and hashCode compare payload and extraData by array identity, not content,
 * so two instances holding equal bytes in separate arrays are unequal.
 */
data class VideoData(
    val payload: ByteArray,
    val timestamp: Long,
    val items: List<UiStateChanged>?,
    val cropRectFNormalised: RectF?,
    val bounds: RectF?,
    val extraData: ByteArray?,
    val encoderType: ColorFormat,
    val frameType: FrameData,
    val isFinal: Boolean
) {
    // Leaves out the raw buffers, the sample list and the bounds.
    override fun toString(): String =
        "VideoData(timestamp=$timestamp, cropRectFNormalised=$cropRectFNormalised, encoderType=$encoderType, frameType=$frameType, isFinal=$isFinal)"
}
