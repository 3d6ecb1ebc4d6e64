/*
 * Forwards each Int downstream as a Boolean that is true only when the value is above zero, so 5
 * gives true while 0 and -3 give false.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

class BooleanMappingCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = downstream.emit(value > 0)
}
