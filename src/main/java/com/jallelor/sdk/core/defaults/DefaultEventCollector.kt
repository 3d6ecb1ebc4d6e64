/*
 * Forwards camera events collected from a flow to the owner's frame processor: the exposure lock
 * state enables or disables it, focal length sets its scale and EXIF data sets its overlay.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.CameraEvent
import kotlinx.coroutines.flow.FlowCollector

class DefaultEventCollector(private val owner: SessionController) : FlowCollector<CameraEvent> {
    override suspend fun emit(value: CameraEvent) {
        when (value) {
            is CameraEvent.ExposureLockChanged -> {
                // Events are skipped silently while frameProcessor is null.
                owner.frameProcessor?.setEnabled(value.isLocked)
            }
            is CameraEvent.SetFocalLength -> {
                owner.frameProcessor?.setScale(value.focalLength)
            }
            is CameraEvent.SetExifData -> {
                owner.frameProcessor?.setOverlay(value.exifData)
            }
        }
    }
}
