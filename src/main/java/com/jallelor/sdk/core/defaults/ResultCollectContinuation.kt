package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.FlowCollector

/** Suspend block that runs the owning session's [Session.initialize] step. */
internal class ResultCollectContinuation(private val owner: Session) {
    /**
     * The collector argument is ignored; the block only triggers the owner's initialize step.
     */
    suspend fun invoke(collector: FlowCollector<*>) {
        owner.initialize()
    }
}
