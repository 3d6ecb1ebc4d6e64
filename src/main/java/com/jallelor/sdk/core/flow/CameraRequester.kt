/*
 * Adds each received int to the provider's current counter.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.contract.ListingProvider
import com.jallelor.sdk.core.listeners.IntListener
import com.jallelor.sdk.core.state.Counter

class CameraRequester(private val provider: ListingProvider) : IntListener {

    /**
     * When dispatch yields null, nothing is added.
     */
    override fun onValue(value: Int) =
        (provider.items.dispatch() as Counter?)?.add(value) ?: Unit
}
