/*
 * Turns each frame source it is handed into two events: a frame signal on one shared flow, then a
 * visible detection frame on another. It also exposes a mutable status flow and hands restarts to
 * the inherited scope.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.state2.DetectionState.DetectionFrame
import com.jallelor.sdk.core.state2.EventListener
import com.jallelor.sdk.core.state2.FlashmarkSource
import com.jallelor.sdk.core.state2.StreamEvent.Signal.FrameSignal
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

internal class FlowStates : StoppableScope(), TimedValueCallback {

    private val importConfig: EventListener
    private val config: FlashmarkSource
    sealed class State
    private val progressFlow: MutableSharedFlow<Any?>
    private val faceFlow: MutableSharedFlow<Any?>
    private val status: MutableStateFlow<Any?>

    /**
     * Each call emits exactly one event on each flow, signal first. The detection frame captures
     * config.current() at emission time.
     */
    override suspend fun collectFrames2(frameSource: FrameSource) {
        val simpleName = SimpleNameHelper.simpleName(this)
        progressFlow.emit(FrameSignal)
        faceFlow.emit(DetectionFrame(frameSource, visible = true, config.current()))
    }

    override suspend fun animationDistortionConfig() = restartCollection()

    /**
     * Hands out the mutable flow itself, so callers can both observe and set the status.
     */
    fun getStatusFlow(): MutableStateFlow<Any?> {
        return status
    }

    companion object
}
