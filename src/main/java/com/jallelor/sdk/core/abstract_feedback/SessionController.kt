package com.jallelor.sdk.core.abstract_feedback

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionController {

    private var session: Session? = null
    private val mutex = Mutex()

    /** Apply [Session.FaceState] when session is in place. */
    suspend fun awaitSession(state: Session.FaceState) {
        coroutineScope {
            // Holding the mutex serializes concurrent callers, so states are applied one at a time
            // in lock order.
            mutex.withLock<Unit> {
                // When no session is set, the state is dropped without waiting or failing.
                session?.applyState(state)
            }
        }
    }
}
