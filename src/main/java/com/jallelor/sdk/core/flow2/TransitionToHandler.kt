/*
 * Decides the outcome of a StopMessage event in StateInput: the machine stays in StateInput and
 * emits the LongToken action, which takes no value from the event.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class TransitionToHandler(
    private val builder: StateMachine.GraphBuilder<Transitions.State, Transitions.Event, Transitions.Action>.StateDefinitionBuilder<Transitions.State.StateInput>,
) : (Transitions.State.StateInput, Transitions.CaptureEvent.StopMessage) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {

    override fun invoke(
        state: Transitions.State.StateInput,
        event: Transitions.CaptureEvent.StopMessage,
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        return with(builder) {
            // dontTransition keeps the current state as the target, so only the side effect
            // changes; no field of the event is read here.
            state.dontTransition(
                Transitions.Action.LongToken,
            )
        }
    }
}
