/*
 * Handles an ElseState event while in the Loading state by moving to CaseEvent, with ThisAction as
 * the side effect. The Tinder state machine calls invoke with the current state and the incoming
 * event.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class InvokeTransitionTwo(private val machine : StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Loading>) : Function2<Transitions.State.Loading, Transitions.CaptureEvent.ElseState, StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> { // ktlint-disable parameter-list-wrapping
  override fun invoke(p1 : Transitions.State.Loading, p2 : Transitions.CaptureEvent.ElseState) : StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> = with(machine) {
    // The event's contents are never read, so every ElseState leads to the same target and side
    // effect.
    p1.transitionTo(Transitions.State.CaseEvent, Transitions.Action.ThisAction)
  }
}
