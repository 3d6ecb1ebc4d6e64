/*
 * Turns each combined crop-rectangle, size and sensor triple into a Cropped.CropArea and publishes
 * it on the owning CaptureSession.
 */
package com.jallelor.sdk.core.defaults

import android.util.Size
import com.jallelor.sdk.core.state2.AnimationConfig
import com.jallelor.sdk.core.state2.CropRectLA
import kotlinx.coroutines.flow.FlowCollector

internal class FrameEmitter(private val owner: CaptureSession) :
    FlowCollector<Triple<CropRectLA, Size, Int>> {
    override suspend fun emit(value: Triple<CropRectLA, Size, Int>) {
        // The normalised float rectangle is the `with` receiver, so it is passed first, ahead of
        // the size and the sensor integer.
        with(value.component1().cropRectFNormalised) {
            owner.publishCrop(AnimationConfig.Cropped.CropArea(this, value.second, value.third))
        }
    }
}
