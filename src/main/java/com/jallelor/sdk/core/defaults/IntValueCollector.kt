/*
 * Forwards every non-null Int emitted by a flow to manager.listener.onStep, skipping nulls.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

class IntValueCollector(
    private val manager: SessionManager,
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        value?.let { manager.listener.onStep(it) }
    }
}
