/*
 * Implements FlowStore by returning the injected flow and Toggle unchanged, so every caller shares
 * the same instances.
 */
package com.jallelor.sdk.core.providers

import com.jallelor.sdk.core.contract.FlowStore
import com.jallelor.sdk.core.state.Toggle
import kotlinx.coroutines.flow.MutableStateFlow

class StateFlows(
    private val sourceFlow: MutableStateFlow<Any?>,
    private val config: Toggle,
) : FlowStore {

    override fun getStateFlow() = sourceFlow
    override fun getStateStore() = config

}
