/*
 * A failure event in the Active state ends the capture flow: the machine moves to Done and hands
 * the event's Canceler on in a TryAction.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/** The active state's failure: the flow ends, handing the reason on. */
internal class FailureTransition(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Active>
) : (Transitions.State.Active, Transitions.CaptureEvent.FailureEvent) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
    /**
     * transitionTo is a member of the state builder, so the call runs inside with(machine).
     */
    override fun invoke(
        state: Transitions.State.Active,
        event: Transitions.CaptureEvent.FailureEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        with(machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.TryAction(event.reason)) }
}
