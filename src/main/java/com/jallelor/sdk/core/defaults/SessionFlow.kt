/*
 * Filters a shared stream of session states down to one session by wrapping each downstream
 * collector in a checking collector.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.session3.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the states of [source] that belong to [owner].
 */
internal class SessionFlow(
    private val source: Flow<SessionState<Map<String, Any>>>,
    private val owner: SessionImpl
) : Flow<SessionState<Map<String, Any>>> {

    /**
     * Each collection collects source again through a new wrapper, and the flow keeps no state
     * between collections.
     */
    override suspend fun collect(collector: FlowCollector<SessionState<Map<String, Any>>>) {
        source.collect(SessionFlowCollector(collector, owner))
    }

    private class SessionFlowCollector(
        private val collector: FlowCollector<SessionState<Map<String, Any>>>,
        private val owner: SessionImpl
    ) : FlowCollector<SessionState<Map<String, Any>>> {
        override suspend fun emit(value: SessionState<Map<String, Any>>) {
            // The match uses ==, so SessionImpl's equality decides it, and a state that fails is
            // dropped without reaching collector.
            if (value.session == owner) {
                collector.emit(value)
            }
        }
    }
}
