/*
 * Supplies the handler that the case state's builder runs for a ByteEvent; as a (state, event)
 * function it matches the block shape that on<E> takes.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.flow2.Transitions.Action
import com.jallelor.sdk.core.flow2.Transitions.CaptureEvent
import com.jallelor.sdk.core.flow2.Transitions.State
import com.tinder.StateMachine

// Moves the case state to IfEvent with the Else side effect.
internal class ByteCaseTransition(
    private val graph: StateMachine.GraphBuilder<State, CaptureEvent, Action>.StateDefinitionBuilder<State.CaseEvent>
) : (State.CaseEvent, CaptureEvent.ByteEvent) -> StateMachine.Graph.State.TransitionTo<State, Action> {

    /**
     * The event is never read, so every ByteEvent leads to the same transition.
     */
    override fun invoke(
        on: State.CaseEvent,
        event: CaptureEvent.ByteEvent
    ): StateMachine.Graph.State.TransitionTo<State, Action> = with(graph) {
        // transitionTo is a member extension of the state builder, so with(graph) is what brings
        // it into scope here.
        on.transitionTo(
            State.IfEvent,
            Action.Else
        )
    }
}
