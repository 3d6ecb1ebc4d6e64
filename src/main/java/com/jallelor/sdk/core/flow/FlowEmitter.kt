/*
 * Passes each measure straight into the store's state flow, and on reset restarts the store's
 * state store; it keeps no state of its own.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.contract.FlowStore
import com.jallelor.sdk.core.listeners.Processor
import com.jallelor.sdk.core.util.FlowStates as Measure

class FlowEmitter(private val flowStore: FlowStore) : Processor {

    override suspend fun process(measure: Measure) {
        flowStore.stateFlow.emit(measure)
    }

    override fun reset() {
        // Reset restarts the state store rather than clearing it.
        flowStore.stateStore.restart()
    }

}
