package com.jallelor.sdk.core.defaults

import android.util.Size
import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.state2.CameraEvent
import com.jallelor.sdk.core.util.SimpleNameHelper

/**
 * Suspend body that publishes the preview size, then the camera's focal length,
 * to the presenter's flows.
 */
internal class SizeFlowCollector(
    private val owner: CameraPreviewPresenter,
    private val size: Size,
    private val sizeProvider: CameraSpecSource,
) {
    /**
     * This suspends while each emit waits for its collectors.
     */
    suspend fun collect(collector: CoroutineScope) {
        val s = SimpleNameHelper.computeSimpleName(collector, System.currentTimeMillis().toInt())
        // The size is emitted before the focal length, so anything collecting both flows sees the
        // new preview size before the matching SetFocalLength event.
        CameraPreviewPresenter.getPrimaryFlow(owner).emit(size)
        // The focal length is converted to Float to fit CameraEvent.SetFocalLength.
        val focalLength = sizeProvider.focalLength2.toFloat()
        owner.events.emit(CameraEvent.SetFocalLength(focalLength))
        val s2 = SimpleNameHelper.computeSimpleName(collector, System.currentTimeMillis().toInt())
        size.width
        size.height
    }
}
