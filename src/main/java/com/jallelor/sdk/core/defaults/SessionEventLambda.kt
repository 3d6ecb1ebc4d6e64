/*
 * Lets a log entry handler be passed as a plain function, forwarding each entry to
 * manager.listener.onComplete.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.logging.LogEntry

class SessionEventLambda(
    private val manager: SessionManager,
) : (LogEntry) -> Unit {

    override fun invoke(entry: LogEntry) {
        onEvent(entry)
    }

    fun onEvent(entry: LogEntry) {
        manager.listener.onComplete(entry)
    }
}
