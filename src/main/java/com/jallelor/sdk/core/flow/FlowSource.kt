/*
 * Implements Notifier so that each change notification clears the wrapped StateProvider's session
 * state and does nothing else.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.contract.StateProvider
import com.jallelor.sdk.core.listeners.Notifier

/**
 * Resets the provider's session state when notified.
 */
internal class FlowSource(
    private val sink: StateProvider
) : Notifier {

    override fun notifyChange() {
        handleEvent()
    }

    private fun handleEvent() {
        sink.getSessionState().clear()
    }

}
