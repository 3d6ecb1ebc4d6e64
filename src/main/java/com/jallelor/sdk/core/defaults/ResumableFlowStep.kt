package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.state2.Events.StreamEvent
import com.jallelor.sdk.core.state2.FlowUpdate.AnimationConfig

internal class ResumableFlowStep(
    private val flowController: FlowController,
    private val eventState: StreamEvent,
) {

    /**
     * Extension on CoroutineScope so the step runs only with an CoroutineScope receiver in scope; each call maps the
     * single event captured at construction to one controller action.
     */
    suspend fun CoroutineScope.invoke() {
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
