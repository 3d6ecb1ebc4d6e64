package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.transformWhile

/** Relays a session's states up to and including its final state, then ends. */
internal class StateRelay(private val source: Flow<JalleLor.State>) : Flow<JalleLor.State> {
    override suspend fun collect(collector: FlowCollector<JalleLor.State>) {
        source.transformWhile { emit(it); !it.isFinal }.collect(collector)
    }
}
