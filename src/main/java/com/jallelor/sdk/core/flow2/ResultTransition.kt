/*
 * Handles a ResolutionRequest in the Active state by moving to Resolving with the EmptyPayload
 * action; TransitionRegistrar installs it as the Active state's handler for that event class.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class ResultTransition(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Active>
) : Function2<Transitions.State.Active, Transitions.CaptureEvent.ResolutionRequest, StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> {

    override fun invoke(
        state: Transitions.State.Active,
        event: Transitions.CaptureEvent.ResolutionRequest
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // The event's contents are never read, so every ResolutionRequest produces the same
        // transition and action.
        return with(machine) { state.transitionTo(Transitions.State.Resolving, Transitions.Action.EmptyPayload) }
    }
}
