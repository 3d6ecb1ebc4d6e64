package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.session3.SessionLauncher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter

/**
 * The session states the SDK reports while owner is its live session. (SessionImpl names it
 * StateCollector, a name the capture controller's check-state collector already holds here.)
 */
internal class SessionStateCollector(
    private val source: Flow<JalleLor.State>,
    private val owner: SessionImpl
) : Flow<JalleLor.State> {
    override suspend fun collect(collector: FlowCollector<JalleLor.State>) {
        source.filter { SessionLauncher.getSession() == owner }.collect(collector)
    }
}
