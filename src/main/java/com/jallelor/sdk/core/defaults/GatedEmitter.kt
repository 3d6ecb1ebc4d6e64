package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.core.camera.FrameSource
import kotlinx.coroutines.flow.FlowCollector

class GatedEmitter(
    private val host: FaceCapturePresenter,
    private val slot: Int,
) : FlowCollector<FrameSource> {

    override suspend fun emit(value: FrameSource) {
        // Frames are dropped entirely while host.job.isActive is false.
        if (host.job.isActive) {
            // Only DefaultMessageException is caught; any other exception propagates to the flow
            // collecting frames.
            try {
                val outcome = FaceCapturePresenter.recorderOf(host).onFrame(slot, value)
                if (outcome != null) {
                    // A non-null outcome replaces the frame, so the frame flow gets nothing.
                    FaceCapturePresenter.resultFlowOf(host).emit(outcome)
                } else {
                    // Without an outcome the frame itself is passed on, if a listener is set
                    FaceCapturePresenter.frameFlowOf(host)?.emit(value)
                }
            } catch (e: DefaultMessageException) {
                e.printStackTrace()
                FaceCapturePresenter.dispatch(arrayOf(host, e), 1976507518, -1976507487, System.identityHashCode(host))
            }
        }
    }
}
