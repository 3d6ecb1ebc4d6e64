/*
 * Runs one frame-collection step for a preview presenter, reporting a missing frame source as an
 * error event, otherwise driving the owner's buffer and camera and emitting the frame.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.DefaultResourceException
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.state2.Result2
import kotlinx.coroutines.CoroutineScope

internal class FrameCollectLambda(private val frameHolder: FrameSource?, private val owner: CameraPreviewPresenter) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val frame = frameHolder
        // A null source emits an error and returns before the buffer, camera or frames flow is
        // touched.
        if (frame == null) {
            owner.eventsFlow.emit(Result2.Error(DefaultResourceException(owner.context, "Frame not available, perhaps corrupt")))
            return
        }
        // The buffer is stopped and sampled before capture, which then reads the buffer's
        // frameTimer.
        owner.buffer.stop()
        owner.buffer.sample()
        owner.camera.capture(owner.buffer.frameTimer)
        owner.frames.emit(frame)
    }
}
