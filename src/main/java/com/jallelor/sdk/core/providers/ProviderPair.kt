/*
 * Implements ResultProvider by returning its two injected holders directly, one carrying
 * HoldCheckpointData and one carrying TargetData.
 */
package com.jallelor.sdk.core.providers

import com.jallelor.sdk.core.contract.ResultProvider
import com.jallelor.sdk.core.state.HoldCheckpointData
import com.jallelor.sdk.core.state.TargetData
import com.jallelor.sdk.core.state.ValueHolder

class ProviderPair(
    private val firstProvider: ValueHolder<HoldCheckpointData>,
    private val secondProvider: ValueHolder<TargetData>,
) : ResultProvider {

    override fun getResults() = firstProvider
    /**
     * Returns the TargetData holder passed as secondProvider.
     */
    override fun getErrors() = secondProvider

}
