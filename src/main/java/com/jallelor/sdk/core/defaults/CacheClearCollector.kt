package com.jallelor.sdk.core.defaults

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector used by [CacheClearSuspend].
 * Forwards each emitted command to [SensorSampler2.recordSample].
 */
class CacheClearCollector(
    private val outer: SensorSampler2
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Values that are not ImportCommand, null among them, throw; emit suspends only
        // when recordSample returns the suspension marker.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            outer::recordSample.startCoroutineUninterceptedOrReturn(value as ImportCommand, continuation)
        }
    }
}
