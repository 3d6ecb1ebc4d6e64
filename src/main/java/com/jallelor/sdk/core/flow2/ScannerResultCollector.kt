/*
 * Collects scanner UiState values and forwards each one to the owner's state machine as a capture
 * ErrorEvent that carries its exception.
 */
package com.jallelor.sdk.core.flow2

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.state2.UiState
import com.jallelor.sdk.core.util.logTag
import kotlinx.coroutines.flow.FlowCollector

class ScannerResultCollector(
    private val scope: CoroutineScope,
    private val owner: Transitions
) : FlowCollector<UiState> {

    /**
     * Listens to scanner [UiState] failures and passes each on as a
     * [Transitions.CaptureEvent.ErrorEvent].
     */
    override suspend fun emit(value: UiState) {
        val tag = scope.logTag()
        val message = "Received: scanner $value"
        // Every value is cast to UiState.Error, so any other UiState throws ClassCastException out
        // of emit before a transition is made.
        owner.stateMachine.transition(Transitions.CaptureEvent.ErrorEvent((value as UiState.Error).exception))
    }

}
