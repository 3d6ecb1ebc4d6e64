package com.jallelor.sdk.core.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowKt

internal class BooleanFlowSuspend(private val owner: SessionActivity) {

    // Combines the two owner flows and forwards the mapped result to the owner's collector.
    suspend fun invoke(scope: CoroutineScope) {
        val flow = FlowKt.s(owner.readyState, owner.stateFlow, BooleanMapper(null))
        // Collection runs inside this suspend call, so the call lasts as long as the flow does.
        BooleanFlow(flow).collect(BooleanEmitCollector(owner))
    }
}
