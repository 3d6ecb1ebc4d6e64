package com.jallelor.sdk.core.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal class BooleanFlowSuspend(private val owner: SessionActivity) {

    // Combines the two owner flows and forwards the mapped result to the owner's collector.
    suspend fun invoke(scope: CoroutineScope) {
        val flow = combine(owner.readyState, owner.stateFlow, BooleanMapper::start)
        // Collection runs inside this suspend call, so the call lasts as long as the flow does.
        BooleanFlow(flow).collect(BooleanEmitCollector(owner))
    }
}
