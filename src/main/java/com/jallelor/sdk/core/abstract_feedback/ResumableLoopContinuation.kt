package com.jallelor.sdk.core.abstract_feedback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// While the scope stays active, waits the controller's delay and then lets the dispatcher run once.
internal class ResumableLoopContinuation(
    private val controller: CaptureSettings,
    private val dispatcher: SessionController,
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // The controller's delay is read anew each pass, so it can change between iterations.
            delay(controller.maxRange.toLong())
            // Cancellation can land during the delay, so the scope is checked again before
            // dispatching.
            if (!scope.isActive) break
            dispatcher.waitForAsyncResult()
        }
    }
}
