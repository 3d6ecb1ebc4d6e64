/*
 * Configures the IfStateDo state by attaching one handler for each of six capture event classes.
 * An event of any listed type that arrives in that state is then routed to its handler. The object
 * itself is a one-argument function, so it can be passed wherever a function that configures this
 * builder is expected. Its invoke forwards the builder to registerTransitions.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal object MachineConfigurator : Lambda<Unit>(1),
    Function1<StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>, Unit> {

    // Registers one transition handler per capture event type
    fun registerTransitions(config: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>) {
        with(config) {
            // Matcher.any(class) matches every event of that class, whatever values the event
            // carries.
            val c = StateMachine.Matcher.Companion

            on(
                c.any(Transitions.CaptureEvent.IntInput::class.java),
                TransitionLambda4(config)::transitionTo
            )

            // Every handler is built around the same config, so each transition it returns comes
            // from this state's own builder.
            on(
                c.any(Transitions.CaptureEvent.CaseInput::class.java),
                CaseTransitionFunction(config)
            )

            on(
                c.any(Transitions.CaptureEvent.GotoInput::class.java),
                TransitionLambda2(config)::transitionTo
            )

            on(
                c.any(Transitions.CaptureEvent.FailureEvent::class.java),
                TransitionLambda1(config)::transitionTo
            )

            on(
                c.any(Transitions.CaptureEvent.ErrorEvent::class.java),
                TransitionLambda3(config)::transitionTo
            )

            on(
                c.any(Transitions.CaptureEvent.CharInput::class.java),
                CharTransitionFunction(config)
            )
        }
    }

    override fun invoke(p1: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>) = registerTransitions(p1)
}
