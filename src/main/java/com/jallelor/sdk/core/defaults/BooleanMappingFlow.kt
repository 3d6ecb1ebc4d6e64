/*
 * Wraps an Int flow as a Boolean flow, and each collect call collects the source again through a
 * new BooleanMappingCollector around the caller's collector.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanMappingFlow(private val source: Flow<Int>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
            source.collect(BooleanMappingCollector(collector))
}
