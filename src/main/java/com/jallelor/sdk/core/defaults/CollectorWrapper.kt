package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

/** Passes only `true` values on to [downstream]. */
public class CollectorWrapper(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Only true values are forwarded and false ones are dropped. If the upstream emits only
        // false, the downstream never receives anything.
        if (value) downstream.emit(true)
    }
}
