/*
 * Puts the view into a flashing face state, pushes flashing events onto two injected shared flows,
 * resets the flashmark source and, when a light sensor controller is set, reports capture metrics
 * under "flashing_start" before locking exposure. Every step reads the fields of the instance
 * passed in, and the emits must run inside a coroutine.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.extends_.CaptureMetrics
import com.jallelor.sdk.core.listeners.CameraHost
import com.jallelor.sdk.core.state3.LightSensorController
import com.jallelor.sdk.core.state2.Event
import com.jallelor.sdk.core.state2.FlashmarkSource
import com.jallelor.sdk.core.state2.StreamEvent
import com.jallelor.sdk.core.state2.ViewCallback
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlinx.coroutines.flow.MutableSharedFlow

class FlowStates(
    private val errorFlow: MutableSharedFlow<Any>,
    private val config: FlashmarkSource,
    private val progressFlow: MutableSharedFlow<Any>,
    private val doubleConfig: ViewCallback,
    private val sessionInfo: CameraHost
) : StoppableScope(), TimedValueCallback {

    /**
     * Stays null until assigned; while null, the metrics lookup and the "flashing_start" report
     * are both skipped.
     */
    private var cameraHandle: LightSensorController? = null

    companion object

    /** Starts flashing: updates the face state, emits the flow events and reports the flashing start. */
    private suspend fun resumeFlashing(target: FlowStates, ) {
        SimpleNameHelper.dispatch(arrayOf<Any>(target), -976336950, 976336950, System.currentTimeMillis().toInt()) as String
        "*** START FLASHING *** " + target.sessionInfo.getState()
        target.doubleConfig.updateFaceState(FaceHints.FaceState.Flashing)
        target.errorFlow.emit(StreamEvent.Kind.ErrorEvent)
        target.progressFlow.emit(Event.Ready)
        target.config.reset()

        // The second let runs only when the handle is set and the dispatch returns non-null
        // metrics.
        target.cameraHandle?.let {
            LightSensorController.dispatch(arrayOf<Any>(it), -412148991, 412148991, System.identityHashCode(it)) as CaptureMetrics?
        }?.let {
            dispatch(arrayOf<Any>(target, "flashing_start", it), -1990304720, 1990304746, System.currentTimeMillis().toInt())
        }
        // Sent last, after the reset and the optional report.
        target.progressFlow.emit(Event.SetExposureLocked(true))
    }

}
