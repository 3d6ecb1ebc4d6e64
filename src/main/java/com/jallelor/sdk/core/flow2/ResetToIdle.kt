package com.jallelor.sdk.core.flow2

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.state2.UiEvent

/**
 * Emits [UiEvent.Idle] on the UI event flow.
 */
internal class ResetToIdle(private val outer: Transitions) {
  /**
   * Suspends until the UI event flow accepts Idle.
   */
  internal suspend fun CoroutineScope.invoke() {
    outer.flow().uiEvents().emit(UiEvent.Idle)
  }
}
