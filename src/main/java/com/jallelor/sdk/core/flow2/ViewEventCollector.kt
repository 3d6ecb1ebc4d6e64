/*
 * Collects view results and turns each one into an action event sent through the owner's
 * eventSink. A background context reports its exception as an error, a back press cancels, and a
 * read timeout failure requests a fetch tagged as user-sourced; any other result subtype sends
 * nothing.
 */
package com.jallelor.sdk.core.flow2

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.state2.Result
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.flow.FlowCollector

internal class ViewEventCollector(
    private val downstream: CoroutineScope,
    private val owner: Transitions
) : FlowCollector<Result> {

    override suspend fun emit(value: Result) {
        handleViewEvent(value)
    }

    private fun handleViewEvent(event: Result) {
        // Tag and message of the received-event log line; nothing is written out.
        SimpleNameHelper.simpleName(downstream)
        "Received: view " + event
        when (event) {
            is Result.ContextBackground -> owner.eventSink.send(Transitions.ActionEvent.ErrorEvent(event.exception))
            is Result.BackPress -> owner.eventSink.send(Transitions.ActionEvent.CancelEvent)
            is Result.ReadTimeoutFail -> owner.eventSink.send(Transitions.ActionEvent.FetchEvent(EventSource.USER))
        }
    }
}
