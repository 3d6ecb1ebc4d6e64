package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.session3.SessionLauncher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter

/** The screen states the SDK reports while owner is its live session. */
internal class UiStateCollector(
    private val source: Flow<JalleLor.UIState>,
    private val owner: SessionImpl
) : Flow<JalleLor.UIState> {
    override suspend fun collect(collector: FlowCollector<JalleLor.UIState>) {
        source.filter { SessionLauncher.getSession() == owner }.collect(collector)
    }
}
