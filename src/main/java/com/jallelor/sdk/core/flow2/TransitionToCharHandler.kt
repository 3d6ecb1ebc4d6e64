/*
 * Decides the outcome of a CharInput event in StateInput: the machine moves to Done and emits a
 * ByteToken action that carries the event's holder.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class TransitionToCharHandler(
    private val builder: StateMachine.GraphBuilder<Transitions.State, Transitions.Event, Transitions.Action>.StateDefinitionBuilder<Transitions.State.StateInput>,
) : (Transitions.State.StateInput, Transitions.CaptureEvent.CharInput) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {

    override fun invoke(
        state: Transitions.State.StateInput,
        event: Transitions.CaptureEvent.CharInput,
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // transitionTo is an extension defined on the builder, so it can be called only inside
        // with(builder); the returned TransitionTo pairs the target state Done with that side
        // effect.
        return with(builder) {
            state.transitionTo(
                Transitions.State.Done,
                Transitions.Action.ByteToken(event.holder),
            )
        }
    }
}
