package com.jallelor.sdk.core.defaults

import app.coroutines.F_2
import com.jallelor.sdk.core.state2.Events.StreamEvent
import com.jallelor.sdk.core.state2.FlowUpdate.AnimationConfig

internal class ResumableFlowStep(
    private val flowController: FlowController,
    private val eventState: StreamEvent,
) {

    /**
     * Extension on F_2 so the step runs only with an F_2 receiver in scope; each call maps the
     * single event captured at construction to one controller action.
     */
    suspend fun F_2.invoke() {
        when (eventState) {

            is StreamEvent.StartEvent -> flowController.applyEffect(AnimationConfig.ByteWord)

            is StreamEvent.FrameSignal -> flowController.emitFrame(FlowController.FlowFrameMarker.GPA_SUPPLEMENTARY_FRAME)

            is StreamEvent.ErrorEvent -> flowController.finishStep()

            // A missing score leaves the flow unchanged.
            is StreamEvent.ScoreEmitter -> eventState.emit()?.let {
                // Brightness takes a Float, so the emitted score is converted first.
                flowController.applyEffect(AnimationConfig.SetBrightness(it.toFloat()))
            }
        }
    }
}
