package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.Event.Idle

/**
 * Emits the [Idle] event on this controller's state flow.
 */
internal suspend fun SessionController.emitIdle() {
    // Idle is a single shared object, so every emission carries the same instance.
    stateFlowOf(this).emit(Idle)
}
