package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the session's flow, handing each value to a [SessionFlowCollector].
 */
internal suspend fun CoroutineScope.collectSessions(session: CameraSession) {
    // Suspends until the session flow completes; the collector gets this scope and session.
    session.sessionFlow.collect(SessionFlowCollector(this, session))
}
