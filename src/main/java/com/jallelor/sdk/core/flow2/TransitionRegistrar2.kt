/*
 * Attaches one handler per event class: ElseState, FailureEvent and ErrorEvent. Each handler takes
 * this builder so it can call transitionTo.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

// Registers the event handlers of the Loading state.
internal fun StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.Loading>.registrar2() {
  // Matcher.any accepts every instance of the class, and the three classes differ.
  on(
    StateMachine.Matcher.any(Transitions.CaptureEvent.ElseState::class.java),
    InvokeTransitionTwo(this)
  )
  on(
    StateMachine.Matcher.any(Transitions.CaptureEvent.FailureEvent::class.java),
    InvokeTransitionFour(this)
  )
  on(
    StateMachine.Matcher.any(Transitions.CaptureEvent.ErrorEvent::class.java),
    StartTransition(this)
  )
}
