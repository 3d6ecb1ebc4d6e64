/*
 * Builds the handler for a CharInput event received in IfStateDo, which moves the machine to Done
 * and emits a DoCase action carrying the event's value. The machine calls invoke through
 * Function2, which passes straight through createTransition to the builder's transitionTo helper.
 * The builder given at construction must be the one typed for IfStateDo.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

internal class CharTransitionFunction(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>
) : Lambda<StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>>(2),
    Function2<Transitions.State.IfStateDo, Transitions.CaptureEvent.CharInput,
        StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> {

    fun createTransition(
        state: Transitions.State.IfStateDo,
        input: Transitions.CaptureEvent.CharInput
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        buildCharTransition(state, input)

    /**
     * Done is the target on every call; the input only supplies the payload of the action.
     */
    private fun buildCharTransition(
        state: Transitions.State.IfStateDo,
        input: Transitions.CaptureEvent.CharInput
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        with(machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.DoCase(input.value())) }

    override fun invoke(p1: Transitions.State.IfStateDo, p2: Transitions.CaptureEvent.CharInput):
        StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> =
        createTransition(p1, p2)
}
