package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that stops the controller's last frame on every emitted value.
 */
class NullCheckCollector(
  private val outer: CaptureController,
) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    // The emitted value is ignored, so false stops frames just as true does.
    outer.lastFrame?.stop()
  }
}
