package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.AnimationConfig.Command
import com.jallelor.sdk.core.state2.preview.FlowPayload
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Notifies [owner] of each emitted payload and forwards the payload to it
 * on the [Dispatchers.Default] context.
 */
class FlowCacheEmitter(
    private val scope: CoroutineScope,
    private val owner: FrameRelay,
) : FlowCollector<FlowPayload> {
  override suspend fun emit(value: FlowPayload) {
    SimpleNameHelper.simpleName(scope)
    // Runs on the caller's context, before the payload is forwarded.
    owner.notifyCommand(Command.NewWord)
    // Only forwarding moves to Dispatchers.Default; emit suspends until forwardFrame returns.
    withContext(Dispatchers.Default) {
      owner.forwardFrame(value)
    }
  }
}
