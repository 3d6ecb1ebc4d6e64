/*
 * Collects the host's frames flow into a ContextEmitter bound to that same host, suspending until
 * collection ends.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

internal class CollectFlowContinuation(
    private val host: CaptureSession,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        CaptureSession.frames(host).collect(ContextEmitter(host))
    }
}
