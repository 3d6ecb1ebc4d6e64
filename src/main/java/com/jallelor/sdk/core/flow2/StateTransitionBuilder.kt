package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/**
 * Builds a transition from [Transitions.State.IfEvent] to [Transitions.State.Done].
 *
 * This transition is triggered by an [Transitions.CaptureEvent.ErrorEvent] and results in
 * a [Transitions.Action.CharPayload] with the payload from the [Transitions.CaptureEvent.ErrorEvent].
 */

internal class StateTransitionBuilder(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfEvent>
) : (Transitions.State.IfEvent, Transitions.CaptureEvent.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {

    /**
     * The transition always ends in Done, so after an ErrorEvent this state takes no further
     * capture events.
     */
    override fun invoke(
        ifEvent: Transitions.State.IfEvent,
        errorEvent: Transitions.CaptureEvent.ErrorEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // The ErrorEvent payload is wrapped as CharPayload, so handlers can tell an error apart
        // from a failure's TryAction.
        return with(machine) { ifEvent.transitionTo(Transitions.State.Done, Transitions.Action.CharPayload(errorEvent.payload())) }
    }

}
