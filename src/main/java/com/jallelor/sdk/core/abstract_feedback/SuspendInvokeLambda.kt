package com.jallelor.sdk.core.abstract_feedback

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that waits for [SessionController.awaitSession] to apply [state] and then completes with Unit.
 */
internal class SuspendInvokeLambda(private val host: SessionController, private val state: FaceHints.FaceState) {

    /**
     * The scope parameter is never read, so the suppression silences the unused warning.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        host.awaitSession(state)
    }
}
