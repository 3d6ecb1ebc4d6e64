/*
 * Collects CheckState values and moves the owner's state machine to Idle when COMPLETE arrives;
 * every other state is ignored.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.FlowStates.CheckState
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(private val owner: SessionController2): FlowCollector<CheckState> {
  override suspend fun emit(value: CheckState) {
    when (value) {
      CheckState.COMPLETE -> owner.stateMachine.transition(SessionController2.Event.Idle)
      else -> {}
    }
  }
}
