package com.jallelor.sdk.core.defaults

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector used by [CacheClearSuspend].
 * Forwards each emitted command to [SensorSampler2.recordSampleNow].
 */
class CacheClearCollector(
    private val outer: SensorSampler2
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Non-null values that are not ImportCommand throw ClassCastException; emit suspends only
        // when recordSampleNow returns the suspension marker.
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            outer.recordSampleNow(value as ImportCommand?, continuation)
        }
    }
}
