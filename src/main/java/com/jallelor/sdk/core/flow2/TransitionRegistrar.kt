/*
 * Serves as the definition block for the Active state: it takes that state's builder and binds
 * three event classes to handler objects. Each handler is built around that same builder, which it
 * needs for its transitionTo call. The builder passed in must be the Active one, because each
 * handler is typed to Active.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

// Registers the handlers of the Active state for resolution requests, failures and errors.
internal object TransitionRegistrar : (StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Active>) -> Unit {

    override fun invoke(
        machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Active>
    ) {
        // Matcher.any matches by class instance checks, so subclasses of each event type also
        // reach its handler.
        val matcher = StateMachine.Matcher
        machine.on(
            matcher.any(Transitions.CaptureEvent.ResolutionRequest::class.java),
            ResultTransition(machine)
        )
        machine.on(
            matcher.any(Transitions.CaptureEvent.FailureEvent::class.java),
            FailureTransition(machine)
        )
        machine.on(
            matcher.any(Transitions.CaptureEvent.ErrorEvent::class.java),
            CompleteTransition(machine)
        )
    }
}
