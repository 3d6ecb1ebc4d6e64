/*
 * Supplies the transition for an error event received in the CaseEvent state: each call moves the
 * machine to Done and attaches an action carrying the error's exception. invoke delegates to
 * computeTransition, which needs the builder as its receiver because transitionTo is defined
 * there.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class TransitionFunction(
    private val definitionBuilder: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.CaseEvent>
) : (Transitions.State.CaseEvent, Transitions.CaptureEvent.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {

    override fun invoke(
        event: Transitions.State.CaseEvent,
        action: Transitions.CaptureEvent.ErrorEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> = computeTransition(event, action)

    private fun computeTransition(
        event: Transitions.State.CaseEvent,
        action: Transitions.CaptureEvent.ErrorEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {

        return with(definitionBuilder) {
            // The event parameter is the current state, not the incoming event.
            event.transitionTo(
                Transitions.State.Done,
                Transitions.Action.CharPayload(action.exception)
            )
        }
    }
}
