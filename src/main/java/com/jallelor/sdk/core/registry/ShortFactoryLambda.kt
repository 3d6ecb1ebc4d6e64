/*
 * Zero-argument function object that yields a FlowStateStore whenever it is invoked.
 */
package com.jallelor.sdk.core.registry

import com.jallelor.sdk.core.defaults.FlowStateStore
import kotlin.jvm.internal.Lambda

internal object ShortFactoryLambda : Lambda<FlowStateStore>(0), () -> FlowStateStore {

    private fun buildShort() = FlowStateStore()

    /**
     * Each invoke constructs a separate FlowStateStore through getShort.
     */
    override fun invoke() = getShort()

    fun getShort(): FlowStateStore {
        return buildShort()
    }
}
