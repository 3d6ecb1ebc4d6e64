/*
 * Wraps a Boolean flow so each collect passes through DelegatingCollector, and downstream
 * collectors receive only true values.
 */
package com.jallelor.sdk.core.activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(DelegatingCollector(collector))
    }
}
