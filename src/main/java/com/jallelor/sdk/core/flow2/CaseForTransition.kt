/*
 * Supplies the handler the case state's builder runs for a FailureEvent; the failure's callback
 * leaves the state machine only through the side effect attached to the move.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.flow2.Transitions.Action
import com.jallelor.sdk.core.flow2.Transitions.CaptureEvent
import com.jallelor.sdk.core.flow2.Transitions.State
import com.tinder.StateMachine

// Moves the case state to Done, handing the failure on as a TryAction side effect.
internal class CaseForTransition(
    private val graph: StateMachine.GraphBuilder<State, CaptureEvent, Action>.StateDefinitionBuilder<State.CaseEvent>
) : (State.CaseEvent, CaptureEvent.FailureEvent) -> StateMachine.Graph.State.TransitionTo<State, Action> {

    override fun invoke(
        on: State.CaseEvent,
        event: CaptureEvent.FailureEvent
    ): StateMachine.Graph.State.TransitionTo<State, Action> = with(graph) {
        // event.onFail is put into TryAction as it is, so whatever handles the side effect
        // receives the failure event's own value and can run it after the machine reaches Done.
        on.transitionTo(
            State.Done,
            Action.TryAction(event.onFail)
        )
    }
}
