/*
 * Relays timer events into the state source: ticks set the primary state's timestamp, and timeout
 * clears the secondary state.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.contract.StateSource
import com.jallelor.sdk.core.listeners.TimerListener

class SeekHandler(private val stateSource: StateSource) : TimerListener {

    override fun onTick(timeUntilFinished: Long) {
        stateSource.primaryState.setTimestamp(timeUntilFinished)
    }

    override fun onTimeout() {
        // The primary state keeps its last tick's timestamp.
        stateSource.secondaryState.clear()
    }

}
