/*
 * Decides the outcome of a CaseInput event in StateInput: the machine stays in StateInput and
 * emits a DoBreak action that carries the event's breaker as the side effect.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class TransitionToCaseHandler(
    private val builder: StateMachine.GraphBuilder<Transitions.State, Transitions.Event, Transitions.Action>.StateDefinitionBuilder<Transitions.State.StateInput>,
) : (Transitions.State.StateInput, Transitions.CaptureEvent.CaseInput) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {

    override fun invoke(
        state: Transitions.State.StateInput,
        event: Transitions.CaptureEvent.CaseInput
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // with(builder) is required because dontTransition is an extension on the state type that
        // is only in scope inside the state definition builder.
        return with(builder) {
            state.dontTransition(
                Transitions.Action.DoBreak(event.breaker)
            )
        }
    }
}
