package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

// Forwards every captured frame of the session to a SessionCollector.
internal class SessionLambda internal constructor(
    private val session: FaceCapturePresenter
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the frame flow completes or the calling scope is cancelled; frames are
     * handled one at a time.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        session.frameFlow.collect(SessionCollector(session))
    }
}
