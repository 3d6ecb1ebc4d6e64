package com.jallelor.sdk.core.flow2

import app.coroutines.F_2
import com.jallelor.sdk.core.state2.UiEvent

/**
 * Emits [UiEvent.Idle] on the UI event flow.
 */
internal class ResetToIdle(private val outer: Transitions) {
  /**
   * Suspends until the UI event flow accepts Idle.
   */
  internal suspend fun F_2.invoke() {
    outer.flow().uiEvents().emit(UiEvent.Idle)
  }
}
