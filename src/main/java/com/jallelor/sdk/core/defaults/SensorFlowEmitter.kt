/*
 * Reacts to each (timestamp, enabled) pair by unregistering the host's sensors, then registering
 * them again with the timestamp only when enabled is true.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

internal class SensorFlowEmitter(private val host: SensorSampler) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        emitImpl(value)
    }

    private fun emitImpl(value: Any?) {
        value as Pair<Long, Boolean>

        host.unregisterSensors()
        if (value.second) {
            host.registerSensors(value.first)
        }
    }
}
