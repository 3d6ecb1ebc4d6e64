package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import kotlinx.coroutines.flow.FlowCollector

/** Stops the session and releases the active client once a final state is emitted. */
class ResultCollector(private val owner: Session) : FlowCollector<JalleLor.SessionEvent2> {
    override suspend fun emit(value: JalleLor.SessionEvent2) {
        if (value.isFinal()) {
            // Client is stopped before the session stops and is cleared last; non-final events
            // pass through untouched.
            owner.getActiveClient()?.onStop()
            owner.stop()
            owner.setActiveClient(null)
        }
    }
}
