/*
 * Turns an ErrorEvent that arrives in the Active state into a move to Done, with an ActiveFailed
 * action built from the event's error(); TransitionRegistrar registers it under the ErrorEvent
 * matcher.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class CompleteTransition(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Active>
) : Function2<Transitions.State.Active, Transitions.CaptureEvent.ErrorEvent, StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> {

    override fun invoke(
        state: Transitions.State.Active,
        event: Transitions.CaptureEvent.ErrorEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // with(machine) is needed because transitionTo is an extension declared on the
        // state-definition builder, so it only resolves inside that scope.
        return with(machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.ActiveFailed(event.error())) }
    }
}
