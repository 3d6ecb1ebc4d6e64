/*
 * Handles a FlowStateFactory event while in the IfEvent state by moving to IfStateInt, with
 * GotoAction as the side effect. It is passed to on() as the handler lambda for that event.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class ReturnTransitionThree(private val machine : StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfEvent>) : Function2<Transitions.State.IfEvent, Transitions.CaptureEvent.FlowStateFactory, StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> { // ktlint-disable parameter-list-wrapping
  /**
   * The builder is typed for IfEvent, so this handler only fits IfEvent state definitions.
   */
  override fun invoke(p1 : Transitions.State.IfEvent, p2 : Transitions.CaptureEvent.FlowStateFactory) : StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> = with(machine) {
    p1.transitionTo(Transitions.State.IfStateInt, Transitions.Action.GotoAction)
  }
}
