/*
 * Acts as the definition block for the NewEvent state. Given a state builder, it calls register,
 * which adds two handlers that both leave the machine in NewEvent.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.CoreStateMachine.DoEvents
import com.jallelor.sdk.core.defaults.CoreStateMachine.IfEvents
import com.jallelor.sdk.core.defaults.CoreStateMachine.IntStates
import com.tinder.StateMachine

// Events handled while in IfEvents.NewEvent: each keeps the current state and only emits a side effect.
object RegisterTransitions : (StateMachine.GraphBuilder<IfEvents, DoEvents, IntStates>.StateDefinitionBuilder<IfEvents.NewEvent>) -> Unit {
  override fun invoke(a: StateMachine.GraphBuilder<IfEvents, DoEvents, IntStates>.StateDefinitionBuilder<IfEvents.NewEvent>) {
    a.register()
  }

  fun StateMachine.GraphBuilder<IfEvents, DoEvents, IntStates>.StateDefinitionBuilder<IfEvents.NewEvent>.register() {
    val c = StateMachine.Matcher.Companion

    // Matcher.any accepts every instance of the class, and the whole DoIfEvent becomes the
    // IntState side effect.
    on(c.any(DoEvents.DoIfEvent::class.java)) { doEvent: DoEvents.DoIfEvent ->
      dontTransition(IntStates.IntState(
          doEvent))
    }

    // Only the DoEvent payload reaches the ForState side effect.
    on(c.any(DoEvents.DoEvent::class.java)) { doEvent: DoEvents.DoEvent ->
      dontTransition(IntStates.ForState(
          doEvent.payload))
    }

  }
}
