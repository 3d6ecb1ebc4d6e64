/*
 * Runs capture passes: each samples the frame timer, has the data callback process a frame source
 * with the retry limit, and sends the detection result to a handler chosen by its kind.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.imaging.FrameTimer
import com.jallelor.sdk.core.state2.DataCallback
import com.jallelor.sdk.core.state2.DetectionResult
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

internal class FlowStates(
    private val contextHolder: DataCallback,
    private val stateFlow: MutableStateFlow<Any?>,
    private val eventFlow: MutableSharedFlow<Any?>,
    private val connectionMonitor: FrameTimer,
    private val maxRetries: Int,
) : StoppableScope(), TimedValueCallback {

    companion object

    private suspend fun initialise() = beginCapture()

    /**
     * Runs one capture pass and hands the result on by its kind.
     * Any [JalleLorException] raised on the way is reported through [emitMessage].
     */
    private suspend fun runCapture(frameSource: FrameSource) {
        // With an inactive job the pass returns before sampling or processing anything.
        if (!this.job.isActive) return
        try {
            // The sample is taken before processing, so it happens even when processing then
            // throws.
            connectionMonitor.sample()
            // A non-null result that is not a DetectionResult fails this cast with a
            // ClassCastException, which the catch below does not handle.
            when (val result = contextHolder.process(maxRetries, frameSource) as DetectionResult?) {
                null -> onNoResult()
                is DetectionResult.Success -> handleSuccess(result)
                is DetectionResult.Failure -> handleFailure(result)
                else -> {}
            }
        } catch (e: JalleLorException) {
            // The exception is printed and emitted but not rethrown, so the caller continues
            // normally.
            e.printStackTrace()
            this.emitMessage(e)
        }
    }

}
