/*
 * Wires the case state's outgoing edges. The object can be invoked as a function, so it can be
 * passed wherever the graph builder expects a case-state definition block. ByteEvent, FailureEvent
 * and ErrorEvent each get their own handler object.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.flow2.Transitions.Action
import com.jallelor.sdk.core.flow2.Transitions.CaptureEvent
import com.jallelor.sdk.core.flow2.Transitions.State
import com.tinder.StateMachine

internal object TransitionGraphRegistrar :
    (StateMachine.GraphBuilder<State, CaptureEvent, Action>.StateDefinitionBuilder<State.CaseEvent>) -> Unit {

    /**
     * Registers the transitions leaving the case state.
     *
     * @param graph builder of the case state
     */
    override fun invoke(
        graph: StateMachine.GraphBuilder<State, CaptureEvent, Action>.StateDefinitionBuilder<State.CaseEvent>
    ) {
        // Each handler is built around the same builder it is registered on, because it needs that
        // builder to call transitionTo.
        graph.apply {
            on<CaptureEvent.ByteEvent>(ByteCaseTransition(this))
            on<CaptureEvent.FailureEvent>(CaseForTransition(this))
            on<CaptureEvent.ErrorEvent>(TransitionFunction(this))
        }
    }
}
