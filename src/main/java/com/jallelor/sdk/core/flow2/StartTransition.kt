/*
 * Turns an ErrorEvent received while Loading into a move to Done, with a LoadingFailed action
 * carrying the event's error(); it is the Loading-state counterpart of CompleteTransition.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class StartTransition(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Loading>
) : Function2<Transitions.State.Loading, Transitions.CaptureEvent.ErrorEvent, StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> {

    override fun invoke(
        state: Transitions.State.Loading,
        event: Transitions.CaptureEvent.ErrorEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // transitionTo is the builder's member extension, so without with(machine) this call would
        // not compile.
        return with(machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.LoadingFailed(event.error())) }
    }
}
