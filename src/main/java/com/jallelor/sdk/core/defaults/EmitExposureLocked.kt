package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.Event.SetExposureLocked

/**
 * Emits an [SetExposureLocked] event on this controller's state flow.
 */
internal suspend fun SessionController.emitExposureLocked(shared: Boolean) {
    // Suspends until the state flow accepts the event, so callers resume only after collectors can
    // observe it.
    stateFlowOf(this).emit(SetExposureLocked(shared))
}
