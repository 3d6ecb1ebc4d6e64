package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.transformWhile

/** Relays the capture screen's states up to Ended, then ends. */
internal class UiStateRelay(private val source: Flow<JalleLor.UIState>) : Flow<JalleLor.UIState> {
    override suspend fun collect(collector: FlowCollector<JalleLor.UIState>) {
        source.transformWhile { emit(it); it != JalleLor.UIState.Ended }.collect(collector)
    }
}
