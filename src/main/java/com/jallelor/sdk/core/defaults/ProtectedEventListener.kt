/*
 * Turns session listener callbacks into events pushed through manager.emitEvent: lifecycle
 * callbacks become fixed markers, while detections, scores, feedback results and errors are
 * wrapped together with their payload. Each callback emits exactly one event, and onDetection also
 * hands its token to manager.handleDetection. Events are emitted synchronously, in the order the
 * callbacks arrive.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session3.FeedbackResult
import com.jallelor.sdk.core.session4.SessionListener
import com.jallelor.sdk.core.state2.SessionEvent.CaptureFinishedMarker
import com.jallelor.sdk.core.state2.SessionEvent.CaptureStartedMarker
import com.jallelor.sdk.core.state2.ProtectedValue.DoubleWrapper
import com.jallelor.sdk.core.state2.ProtectedValue.ExceptionWrapper
import com.jallelor.sdk.core.state2.ProtectedValue.RecordWrapper
import com.jallelor.sdk.core.state2.SessionEvent.UploadFinishedMarker
import com.jallelor.sdk.core.state2.SessionEvent.UploadStartedMarker
import com.jallelor.sdk.core.state2.ProtectedValue.ValueWrapper
import com.jallelor.sdk.core.state2.SessionEvent.VerifiedMarker

class ProtectedEventListener(
    private val manager: SessionManager,
) : SessionListener.ResultListener {
    override fun onCaptureStarted() {
        emitCaptureStarted()
    }

    override fun onCaptureFinished() {
        emitCaptureFinished()
    }

    override fun onDetection(token: Token) {
        // The value event is emitted before manager.handleDetection runs, so the token is
        // published ahead of any handling it triggers.
        emitValue(token)
        manager.handleDetection(token)
    }

    override fun onScore(score: Double) {
        manager.emitEvent(DoubleWrapper(score))
    }

    override fun onEvent(result: FeedbackResult) {
        emitRecord(result)
    }

    override fun onUploadFinished() {
        emitUploadFinished()
    }

    override fun onError(e: JalleLorException) {
        // A pending error stored on the manager takes precedence over the incoming exception, and
        // e is emitted only when pendingError is null; for example, an earlier failure recorded on
        // the manager is reported in place of a later one.
        val ee = manager.pendingError ?: e
        manager.emitEvent(ExceptionWrapper(ee))
    }

    override fun onUploadStarted() {
        emitUploadStarted()
    }

    override fun onVerified() {
        emitVerified()
    }

    private fun emitCaptureStarted() {
        manager.emitEvent(CaptureStartedMarker)
    }

    private fun emitCaptureFinished() {
        manager.emitEvent(CaptureFinishedMarker)
    }

    private fun emitUploadStarted() {
        manager.emitEvent(UploadStartedMarker)
    }

    private fun emitVerified() {
        manager.emitEvent(VerifiedMarker)
    }

    private fun emitUploadFinished() {
        manager.emitEvent(UploadFinishedMarker)
    }

    private fun emitRecord(result: FeedbackResult) {
        manager.emitEvent(RecordWrapper(result))
    }

    private fun emitValue(value: Token) {
        manager.emitEvent(ValueWrapper(value))
    }
}
