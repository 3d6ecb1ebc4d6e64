package com.jallelor.sdk.core.activity

import kotlinx.coroutines.Dispatchers
import com.jallelor.sdk.core.state2.UiEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Forwards each UiEvent to the owner; Stop only emits true on readyStateFlow and does not close
 * the session itself.
 */
class CollectorAdapter(private val owner: SessionActivity) : FlowCollector<UiEvent> {

    override suspend fun emit(value: UiEvent) {
        // Emit suspends until the owner call finishes in Dispatchers.Main's context, so events reach the
        // owner one at a time, in order.
        withContext(Dispatchers.Main) {
            when (value) {
                is UiEvent.UpdateUI -> owner.updateItems(value.updates)
                is UiEvent.Idle -> owner.closeSession()
                is UiEvent.Stop -> owner.readyStateFlow.emit(true)
                // Ready asks nothing of the screen.
                is UiEvent.Ready -> Unit
            }
        }
    }
}
