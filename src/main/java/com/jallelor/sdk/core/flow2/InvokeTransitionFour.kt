/*
 * Handles a FailureEvent while in the Loading state by moving to Done. The side effect is a
 * TryAction that carries the failure's reason, so whatever handles side effects can see why
 * loading failed.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class InvokeTransitionFour(private val machine : StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Loading>) : Function2<Transitions.State.Loading, Transitions.CaptureEvent.FailureEvent, StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>> { // ktlint-disable parameter-list-wrapping
  /**
   * with(machine) is needed because transitionTo belongs to the state definition builder, not to
   * the state itself.
   */
  override fun invoke(p1 : Transitions.State.Loading, p2 : Transitions.CaptureEvent.FailureEvent) : StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> = with(machine) {
    p1.transitionTo(Transitions.State.Done, Transitions.Action.TryAction(p2.reason))
  }
}
