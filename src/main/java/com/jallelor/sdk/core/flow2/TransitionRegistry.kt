/*
 * Registers one handler for each of five capture event types on the StateInput state's definition
 * builder.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/**
 * As an object, it is a single stateless instance that can be applied to any matching definition
 * builder.
 */
internal object TransitionRegistry : (
    StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.StateInput>
) -> Unit {

    override operator fun invoke(
        graph: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.StateInput>
    ) {
        // Inside with(graph), on<...> registers the handler for that event type, and this is the
        // builder itself, which each handler receives so it can build its transition.
        with(graph) {

            on<Transitions.CaptureEvent.CharInput>(TransitionToCharHandler(this))

            on<Transitions.CaptureEvent.StopMessage>(TransitionToHandler(this))

            // FailureEvent and ErrorEvent both move to Done
            on<Transitions.CaptureEvent.FailureEvent>(TransitionIfBinding(this))

            on<Transitions.CaptureEvent.ErrorEvent>(TransitionForBinding(this))

            on<Transitions.CaptureEvent.CaseInput>(TransitionToCaseHandler(this))
        }
    }
}
