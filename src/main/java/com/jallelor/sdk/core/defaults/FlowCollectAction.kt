/*
 * Receives each StreamEvent emitted by a flow and hands it, together with the owning
 * FlowController, to ResumableFlowStep.forward on the Default dispatcher.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.events.StreamEvent
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class FlowCollectAction(
    private val scope: CoroutineScope,
    private val owner: FlowController
) : FlowCollector<StreamEvent> {

    override suspend fun emit(value: StreamEvent) {
        val event = value
        SimpleNameHelper.computeSimpleName(scope)
        // The emit call suspends until forwarding finishes, so the upstream flow delivers its next
        // event only after this one is handled.
        withContext(Dispatchers.Default) {
            ResumableFlowStep.forward(event, owner)
        }
    }

}
