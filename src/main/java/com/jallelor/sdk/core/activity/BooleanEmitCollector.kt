/*
 * Closes the outer session on each emitted value; the Boolean itself is ignored.
 */
package com.jallelor.sdk.core.activity

import kotlinx.coroutines.flow.FlowCollector

class BooleanEmitCollector(private val outer: SessionActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        outer.closeSession()
    }
}
