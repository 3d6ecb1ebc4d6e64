/*
 * Turns each value it collects into a ResourceWrappedException built with the presenter's context,
 * and hands that exception to the presenter's onCameraFailed.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.ResourceWrappedException
import com.jallelor.sdk.core.camera.NativeBridge
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reports a camera failure to [presenter] for every orientation it receives.
 */
class OrientationCollector(private val presenter: FaceCapturePresenter) : FlowCollector<NativeBridge?> {
    /**
     * A null value is reported too, and its message then reads "(currently: null)".
     */
    override suspend fun emit(orientation: NativeBridge?) {
        ResourceWrappedException(
            presenter.context,
            "Liveness Assurance is currently only supported in portrait orientation (currently: $orientation)"
        ).let(presenter::onCameraFailed)
    }
}
