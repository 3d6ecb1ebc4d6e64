package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/**
 * Builds a transition from [Transitions.State.IfEvent] to [Transitions.State.Done].
 *
 * This transition is triggered by an [Transitions.CaptureEvent.FailureEvent] and results in
 * an [Transitions.Action.TryAction] with the payload from the [Transitions.CaptureEvent.FailureEvent].
 */

internal class ExitTransitionBuilder(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfEvent>
) : (Transitions.State.IfEvent, Transitions.CaptureEvent.FailureEvent) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {

    /**
     * Takes IfEvent to Done on a FailureEvent; the failure payload travels onward inside the
     * action.
     */
    override fun invoke(
        ifEvent: Transitions.State.IfEvent,
        failure: Transitions.CaptureEvent.FailureEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // TryAction carries the same payload that the FailureEvent held, so nothing from the
        // failure is lost on the way to Done.
        return with(machine) { ifEvent.transitionTo(Transitions.State.Done, Transitions.Action.TryAction(failure.payload())) }
    }
}
