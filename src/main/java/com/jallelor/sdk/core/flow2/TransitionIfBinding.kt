/*
 * Builds the transition taken when a FailureEvent reaches the StateInput state: the machine moves
 * to Done and emits an ErrorEffect that carries the event's error.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class TransitionIfBinding(private val graph: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.StateInput>) :
    (Transitions.State.StateInput, Transitions.CaptureEvent.FailureEvent) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
    /**
     * The body runs inside with(graph) so that transitionTo resolves against the definition
     * builder for StateInput.
     */
    override fun invoke(
        input: Transitions.State.StateInput,
        event: Transitions.CaptureEvent.FailureEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        with(graph) { input.transitionTo(Transitions.State.Done, Transitions.Action.ErrorEffect(event.error)) }
}
