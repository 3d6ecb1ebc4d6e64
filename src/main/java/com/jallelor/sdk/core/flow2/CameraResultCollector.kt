package com.jallelor.sdk.core.flow2

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.state2.Result2
import com.jallelor.sdk.core.util.logTag
import kotlinx.coroutines.flow.FlowCollector

class CameraResultCollector(
    private val scope: CoroutineScope,
    private val owner: Transitions
) : FlowCollector<Result2> {

    /**
     * Listens to camera results. A [Result2.ErrorResult] is passed on as a
     * [Transitions.CaptureEvent.ErrorEvent]; other results are ignored.
     */
    override suspend fun emit(value: Result2) {
        val tag = scope.logTag()
        val message = "Received: camera $value"
        // Only error results reach the state machine, and each one triggers exactly one error
        // transition.
        if (value is Result2.Error) {
            // The camera's exception is forwarded unchanged as the error event's cause.
            owner.stateMachine.transition(Transitions.CaptureEvent.ErrorEvent(value.exception))
        }
    }

}
