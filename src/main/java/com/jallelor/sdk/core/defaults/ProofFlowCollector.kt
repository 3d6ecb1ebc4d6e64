package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.session3.SessionState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each internal state is mapped to a public event and forwarded, so downstream collectors only
 * ever see event values.
 */
internal class ProofFlowCollector(private val downstream: FlowCollector<JalleLor.SessionEvent>) : FlowCollector<SessionState> {
    override suspend fun emit(value: SessionState) {
        // Converts the internal state into the public event before passing it on
        return (SessionState.dispatch(
            arrayOf(value), -672912507, 672912510, System.identityHashCode(value)
        ) as JalleLor.SessionEvent).let { downstream.emit(it) }
    }
}
