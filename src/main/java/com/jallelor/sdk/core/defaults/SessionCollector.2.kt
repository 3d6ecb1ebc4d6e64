/*
 * Handles each CaptureFrame from the presenter's frame flow: it processes the detection frame
 * first, then emits, in order, a detection-frame state, a metering area and a completion event
 * carrying the enabled flag on three presenter flows.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.CameraResult
import com.jallelor.sdk.core.state2.DetectionState
import com.jallelor.sdk.core.state2.TargetStates
import kotlinx.coroutines.flow.FlowCollector

internal class SessionCollector(private val session: FaceCapturePresenter) : FlowCollector<CaptureFrame> {
    override suspend fun emit(value: CaptureFrame)
    {
        val detectionResult = value.detectionResult

        session.processFrame(detectionResult.frame, session.cacheSize, session.cacheSize)

        session.detectionFrameFlow
            .emit(
                DetectionState.DetectionFrame(
                    value.channel.frame,
                    false,
                    session.cacheSize,
                    value.bounds
                )
            )

        // Metering uses the same bounds sent with the detection frame above, so both describe one
        // region.
        session.meteringAreaFlow.emit(CameraResult.MeteringAreaDefined(value.bounds))

        session.completionFlow.emit(
            TargetStates.SessionState.CompletionEvent(
                value.enabled
            )
        )

    }
}
