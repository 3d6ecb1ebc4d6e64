package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.quality.Token
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collector that hands each token and camera spec source pair to the controller and, while a
 * recorder is present, launches a [FrameStopLambda] in [downstream].
 */
class PairForwardingCollector(
  private val outer: CaptureController,
  private val downstream: CoroutineScope,
) : FlowCollector<Pair<Token, CameraSpecSource>> {
  override suspend fun emit(
    value: Pair<Token, CameraSpecSource>,
  ) {
    outer.dispatchResult(value.first, value.second)
    // The frame stop is launched only after the result is dispatched, and is skipped entirely
    // while no recorder is set.
    if (outer.recorder != null) {
      // Launching in the downstream scope keeps emit from waiting on the frame stop.
      downstream.launch(block = FrameStopLambda(outer, null))
    }
  }
}
