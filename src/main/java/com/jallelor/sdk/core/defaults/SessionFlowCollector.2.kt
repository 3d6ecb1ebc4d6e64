package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart

internal class SessionFlowCollector(private val owner: SessionImpl) {

    // Collects the owner's flow, wrapped with the result continuation, into a ResultCollector
    suspend fun invokeSuspend() {
        val inst = SessionImpl.dispatch(arrayOf<Any>(owner), 567876329, -567876315, System.identityHashCode(owner)) as StateFlow<*>
        val cont = ResultCollectContinuation(owner)
        // Suspends until the wrapped flow completes, so invokeSuspend returns only after
        // ResultCollector has seen every emitted value.
        inst.onStart(cont).collect(ResultCollector(owner))
    }
}
