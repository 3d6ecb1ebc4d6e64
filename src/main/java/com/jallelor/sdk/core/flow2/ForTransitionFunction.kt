/*
 * Builds the handler for a FailureEvent received in IfStateInt, which moves the machine to Done
 * and emits a DoFor action carrying the failure event's value. Unlike the two IfStateDo handlers,
 * it needs the builder typed for IfStateInt. MachineConfigurator's builder is typed for IfStateDo,
 * so this handler cannot be passed to it.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * The 2 passed to Lambda is the arity, matching the two parameters that invoke takes.
 */
internal class ForTransitionFunction(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateInt>
) : Lambda<StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>>(2),
    Function2<Transitions.State.IfStateInt, Transitions.CaptureEvent.FailureEvent,
        StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> {

    fun createTransition(
        state: Transitions.State.IfStateInt,
        event: Transitions.CaptureEvent.FailureEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        buildForFallback(state, event)

    private fun buildForFallback(
        state: Transitions.State.IfStateInt,
        event: Transitions.CaptureEvent.FailureEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        with(machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.DoFor(event.value())) }

    override fun invoke(p1: Transitions.State.IfStateInt, p2: Transitions.CaptureEvent.FailureEvent):
        StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        createTransition(p1, p2)
}
