/*
 * Listens to lifecycle events for a TokenProvider. Processing pushes the token and status states
 * into the provider's flows. Start opens the bitmap store, stop releases the token store, and
 * reset resets the token state and then closes the bitmap store.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.contract.TokenProvider
import com.jallelor.sdk.core.extensions.closeStore
import com.jallelor.sdk.core.extensions.openStore
import com.jallelor.sdk.core.extensions.releaseStore
import com.jallelor.sdk.core.extensions.resetState
import com.jallelor.sdk.core.listeners.LifecycleListener
import com.jallelor.sdk.core.util.FlowStates

/**
 * Forwards states to the provider's flows and updates its stores on lifecycle events.
 */
internal class FlowCollector(
    private val source: TokenProvider
) : LifecycleListener {

    private fun validateSource() {
        source.getBitmapStore().openStore()
    }

    override suspend fun onProcess(
        tokenState: FlowStates,
        statusState: FlowStates
    ) {
        // Emits the token state first and the status state second, in sequence within the calling
        // coroutine.
        source.getTokenFlow().emit(tokenState)
        source.getStatusFlow().emit(statusState)
    }

    private fun reportState() {
        source.getTokenStore().releaseStore()
    }

    override fun onStart() {
        validateSource()
    }

    override fun onStop() {
        reportState()
    }

    /**
     * Unlike onStop, reset leaves the token store alone.
     */
    override fun onReset() {
        source.getTokenState().resetState()
        source.getBitmapStore().closeStore()
    }

}
