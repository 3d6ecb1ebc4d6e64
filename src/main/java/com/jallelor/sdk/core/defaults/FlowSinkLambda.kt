/*
 * Collects the relay's frame flow into a collector bound to this scope.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectFrames(relay: FrameRelay) =
    relay.frameFlow().collect(FlowSinkCollector(this, relay))
