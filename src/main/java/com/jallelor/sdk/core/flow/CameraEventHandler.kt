/*
 * Routes each registry call directly to a dispatch on the provider, keeping no state.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.contract.ResultProvider
import com.jallelor.sdk.core.listeners.ListenerRegistry
import com.jallelor.sdk.core.state.HoldCheckpointData
import com.jallelor.sdk.core.state.TargetData

class CameraEventHandler(private val controller: ResultProvider) : ListenerRegistry {

    /**
     * Returns whatever the errors dispatch returns.
     */
    override fun addListener(targetData: TargetData) =
        controller.errors.dispatch(targetData)

    /**
     * Hold checkpoint data goes to the results store instead.
     */
    override fun removeListener(holdCheckpointData: HoldCheckpointData) =
        controller.results.dispatch(holdCheckpointData)
}
