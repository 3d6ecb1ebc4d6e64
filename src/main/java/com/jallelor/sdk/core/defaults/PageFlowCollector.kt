package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.UiEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reacts only to Ready events, emitting Stop back into the same page flow it collects; every other
 * event is ignored.
 */
class PageFlowCollector(private val session: CameraSession) : FlowCollector<UiEvent> {
    override suspend fun emit(value: UiEvent) {
        // A Ready event is answered with a Stop on the session's page flow
        if (value is UiEvent.Ready) session.pages().emit(UiEvent.Stop)
    }
}
