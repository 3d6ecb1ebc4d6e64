package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.listeners.TimerListener
import com.jallelor.sdk.core.session3.EventCode
import com.jallelor.sdk.core.session3.ReflectionCache
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.Message.CameraSettingsMessage
import com.jallelor.sdk.core.state2.Message.ClaimAbortMessage
import com.jallelor.sdk.core.state2.Message.ClaimCanceledMessage
import com.jallelor.sdk.core.state2.Message.ClientLogMessage
import com.jallelor.sdk.core.state2.Message.ClientMotionMessage
import com.jallelor.sdk.core.state2.Message.ClientQualityFrameMessage
import com.jallelor.sdk.core.state2.Message.ClientStartMessage
import com.jallelor.sdk.core.state2.Message.EmptyMessage
import com.jallelor.sdk.core.state2.Message.LuxDataMessage
import com.jallelor.sdk.core.state2.Message.Sentinel
import com.jallelor.sdk.core.state2.Message.TelemetryMessage
import com.jallelor.sdk.core.state2.Message.VideoFrameMessage
import com.jallelor.sdk.core.state2.SessionEvent.ExceptionWrapper
import com.jallelor.sdk.core.util.ArgsCodec
import com.jallelor.sdk.core.util.SimpleNameHelper

import java.lang.reflect.Method

import kotlinx.coroutines.flow.FlowCollector

class StreamerActionCollector(
    private val flow: CoroutineScope,
    private val manager: SessionManager,
    private val sessionState: TimerListener,
) : FlowCollector<Message> {

    /**
     * Every message is passed to processMessage first, before any listener callback for its type
     * runs.
     */
    override suspend fun emit(value: Message) {
        // Tag and text of the streamer action log line
        val tag = SimpleNameHelper.computeSimpleName(flow)
        // The tag and text built here are not used again in this method.
        val text = "Streamer Action: " + value
        manager.processMessage(value)
        when (value) {
            is ClientStartMessage -> {
                manager.listener.onStateChanged(value.info)
            }

            is LuxDataMessage -> {
                manager.listener.onResult(value.config)
            }

            is Sentinel -> {
                manager.listener.onReset()
            }

            is ClaimAbortMessage -> {
                // The error is reported and the manager refreshed before the listener receives the
                // error message built from it.
                val e = value.error
                manager.reportError(e)
                manager.refresh()
                manager.listener.onErrorMessage(manager.errorMessage(e))
            }

            is VideoFrameMessage -> {
                val capture = value.capture
                // Static "new" method, looked up by reflection and cached
                try {
                    val methods = ReflectionCache.methods
                    // The method is cached under this key after the first lookup, so later frames
                    // skip the class load and getMethod.
                    var method = methods[221543399]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(35, 29592.toChar(), 181) as Class<*>)
                            .getMethod("new", EventCode::class.java)
                        methods[221543399] = method
                    }
                    (method as Method).invoke(null, EventCode.AND5)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val bs = capture.data
                val ts = capture.timestamp
                val list = capture.points
                val f1 = capture.rect1
                val f2 = capture.rect2
                val bs1 = capture.image
                // An JalleLorException from the listener becomes a session event and does not stop
                // the collector.
                try {
                    manager.listener.onFrameCaptured(
                        bs, ts, list, f1, f2,
                        if (bs1 == null) "" else ArgsCodec.encode(bs1) ?: "",
                        colorFormat = capture.colorFormat,
                        frameData = capture.frameData,
                        needsMirroring = capture.flag,
                    )
                } catch (e: JalleLorException) {
                    manager.emitEvent(ExceptionWrapper(e))
                }
            }

            is TelemetryMessage -> {
                manager.listener.onJsonReceived(value.json)
            }

            is ClientMotionMessage -> {
                manager.listener.onSelect(value.frame)
            }

            is ClientLogMessage -> {
                manager.log(value.entry)
            }

            is ClientQualityFrameMessage -> {
                // The listener gets the request before the timeout callback runs.
                manager.listener.onRequest(value.request)
                sessionState.onTimeout()
            }

            is EmptyMessage -> {
                manager.stop()
            }

            is ClaimCanceledMessage -> {
                manager.listener.onErrorMessage(manager.cancelMessage(value.canceler))
            }

            is CameraSettingsMessage -> {
                manager.listener.onProgress(value.facing, value.progress)
                // The listener hears the progress before the manager refreshes.
                manager.refresh()
            }
        }
    }


}
