/*
 * Shows each string a flow emits on the host's header label, but only while the host's failure
 * signal reports active.
 */
package com.jallelor.sdk.core.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class MessageFlowCollector(private val host: SessionActivity) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (host.failureSignal.isActive()) {
            // Emissions arriving while inactive are dropped; the label is updated on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                host.headerLabel.text = value
            }
        }
    }
}
