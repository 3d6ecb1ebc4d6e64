/*
 * Builds the handler for a CaseInput event that arrives while the machine is in IfStateDo. Rather
 * than moving on, it keeps the current state and emits a DoBreak action built from the event's
 * value. The state-definition builder is held as a field so that its dontTransition helper can be
 * called from invoke. The machine reaches invoke through the Function2 interface.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal class CaseTransitionFunction(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>
) : Lambda<StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>>(2),
    Function2<Transitions.State.IfStateDo, Transitions.CaptureEvent.CaseInput,
        StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> {

    fun createTransition(
        state: Transitions.State.IfStateDo,
        input: Transitions.CaptureEvent.CaseInput
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        buildFallbackTransition(state, input)

    // Stays in the current state and emits the break action carrying the input's value
    private fun buildFallbackTransition(
        state: Transitions.State.IfStateDo,
        input: Transitions.CaptureEvent.CaseInput
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        with(machine) { state.dontTransition(Transitions.Action.DoBreak(input.value())) }

    /**
     * The machine calls this with the current state and the matched event. The pair passes
     * unchanged through createTransition, so the result is always a no-move transition.
     */
    override fun invoke(p1: Transitions.State.IfStateDo, p2: Transitions.CaptureEvent.CaseInput):
        StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        createTransition(p1, p2)
}
