package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.camera.NativeBridge
import com.jallelor.sdk.core.state2.SpaceBounds
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each preview size, bridge and optional window size into one SpaceBounds update on the
 * presenter's case state.
 */
internal class PreviewSizeCollector(
    private val camera: FaceCapturePresenter
) : FlowCollector<Triple<Size, NativeBridge, Size?>> {
    override suspend fun emit(value: Triple<Size, NativeBridge, Size?>) {
        // Without a known window size, fall back to the full display size
        val windowSize = value.third ?: run {
            camera.context.resources.displayMetrics.run {
                Size(widthPixels, heightPixels)
            }
        }
        // Width and height of the preview are swapped unless the bridge keeps the frame orientation
        val frameSize = if (value.second.keepsFrameOrientation()) {
            Rect(0, 0, value.first.width, value.first.height)
        } else {
            Rect(0, 0, value.first.height, value.first.width)
        }
        camera.caseState.emit(
            SpaceBounds(
                cameraSpaceBounds = frameSize,
                screenSpaceBounds = Rect(0, 0, windowSize.width, windowSize.height)
            )
        )
    }

}
