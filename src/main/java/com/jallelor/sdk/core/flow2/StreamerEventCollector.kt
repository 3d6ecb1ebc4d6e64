/*
 * Collects streamer values from a flow and forwards each one to the owning Transitions as an
 * action event. emit hands every value to a handler that maps it by subtype and sends the result
 * through the owner's eventSink. Values that map to null are dropped without sending. The
 * downstream scope is read only to build a log tag.
 */
package com.jallelor.sdk.core.flow2

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.api.exception.ResourceDetailException
import com.jallelor.sdk.core.state2.ProtectedValue
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.flow.FlowCollector

internal class StreamerEventCollector(
        private val downstream: CoroutineScope,
        private val owner: Transitions
) : FlowCollector<ProtectedValue> {

    override suspend fun emit(value: ProtectedValue) {
        handleStreamerEvent(value)
    }

    private fun handleStreamerEvent(event: ProtectedValue) {

        // Tag and message of the received-event log line; nothing is written out.
        SimpleNameHelper.simpleName(downstream)
        "Received: streamer " + event

        // The mapper runs with owner as its receiver, so errorContext in the Close branch resolves
        // on owner; a null mapping skips the send.
        owner.mapStreamerEvent(event)?.let { wrapped -> with(owner) { eventSink.send(wrapped) } }
    }

    private fun Transitions.mapStreamerEvent(event: ProtectedValue): Transitions.ActionEvent? {

        var result: Transitions.ActionEvent? = null

        // Close carries no exception of its own, so one is built here; any subtype not listed maps
        // to null.
        when (event) {
            is ProtectedValue.FramingResult ->
                Transitions.ActionEvent.ElseState
            is ProtectedValue.CloseStreamer ->
                Transitions.ActionEvent.StopMessage
            is ProtectedValue.Token ->
                Transitions.ActionEvent.CaptureResult(event.data)
            is ProtectedValue.Frame ->
                Transitions.ActionEvent.CaseInput(event.data)
            is ProtectedValue.FrameAck ->
                Transitions.ActionEvent.Ignore
            is ProtectedValue.Feedback ->
                Transitions.ActionEvent.CharPayload(event.data)
            is ProtectedValue.Error ->
                Transitions.ActionEvent.ErrorEvent(event.exception)
            is ProtectedValue.Close ->
                Transitions.ActionEvent.ErrorEvent(exception = ResourceDetailException(errorContext, "Claim timeout, socket disconnected"))
            else ->
                null
        }.let { event -> result = event }

        return result
    }
}
