package com.jallelor.sdk.core.flow2

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.state2.Outcome
import com.jallelor.sdk.core.util.logTag
import kotlinx.coroutines.flow.FlowCollector

class EncoderCollector(
    private val scope: CoroutineScope,
    private val owner: Transitions
) : FlowCollector<Outcome> {

    /**
     * Listens to encoder outcomes. A [Outcome.Failure2] is passed on as a
     * [Transitions.CaptureEvent.ErrorEvent]; an [Outcome.Pending] as a
     * [Transitions.CaptureEvent.IntInput].
     */
    override suspend fun emit(value: Outcome) {
        val tag = scope.logTag()
        val message = "Received: encoder $value"
        // Outcomes other than Failure2 and Pending cause no transition and are dropped.
        if (value is Outcome.Failure2) {
            // Requires exception to be an JalleLorException; any other type throws
            // ClassCastException out of emit.
            owner.stateMachine.transition(Transitions.CaptureEvent.ErrorEvent(value.exception as JalleLorException))
        } else if (value is Outcome.Pending) {
            owner.stateMachine.transition(Transitions.CaptureEvent.IntInput)
        }
    }

}
