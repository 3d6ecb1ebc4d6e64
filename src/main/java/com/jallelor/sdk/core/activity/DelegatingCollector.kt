package com.jallelor.sdk.core.activity

import kotlinx.coroutines.flow.FlowCollector

/**
 * Filtering stage used by BooleanFlow; false values stop here without any emission.
 */
class DelegatingCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only true values are passed on.
        if (value) downstream.emit(value)
    }
}
