/*
 * Forwards UI state changes and session events from the UiStateListener callbacks to
 * SessionFlow.dispatch. It adds no state or filtering of its own.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.session3.SessionFlow
import com.jallelor.sdk.core.state2.UiStateListener

class UiController : UiStateListener {

    override fun updateUiState(uiState: JalleLor.UIState) {
        this.notifyState(uiState)
    }

    override fun onEvent(event: JalleLor.SessionEvent) {
        this.registerListener(event)
    }

    /**
     * Dispatches synchronously on the caller's thread, and no listener is stored here.
     */
    private fun registerListener(event: JalleLor.SessionEvent) {
        SessionFlow.dispatch(event)
    }

    private fun notifyState(uiState: JalleLor.UIState) {
        SessionFlow.dispatch(uiState)
    }
}
