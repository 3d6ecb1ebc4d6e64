/*
 * Dispatches each streamer Message from a flow. Every message first goes to
 * manager.processMessage, and then its concrete type picks one reaction, usually a single listener
 * callback that carries the message payload. Some types also drive session state: the manager is
 * refreshed after an abort or after camera settings, stopped on an empty message, and the timer
 * listener is signalled after a quality frame. Video frames run a static call, resolved by
 * reflection, before their fields are handed to onFrameCaptured.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.listeners.TimerListener
import com.jallelor.sdk.core.session3.CodecType as EventCode
import com.jallelor.sdk.core.session3.ClassRegistry as ReflectionCache
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.Message.CameraSettings
import com.jallelor.sdk.core.state2.Message.SendClaimAbort
import com.jallelor.sdk.core.state2.Message.SendClaimCanceled
import com.jallelor.sdk.core.state2.Message.ClientLog
import com.jallelor.sdk.core.state2.Message.ClientMotion
import com.jallelor.sdk.core.state2.Message.ClientQualityFrame
import com.jallelor.sdk.core.state2.Message.ClientStart
import com.jallelor.sdk.core.state2.Message.EmptyMessage
import com.jallelor.sdk.core.state2.Message.SendLuxData
import com.jallelor.sdk.core.state2.Message.Sentinel
import com.jallelor.sdk.core.state2.Message.SendTelemetry
import com.jallelor.sdk.core.state2.Message.VideoFrame
import com.jallelor.sdk.core.state2.ProtectedValue.ExceptionWrapper
import com.jallelor.sdk.core.util.ArgsCodec
import com.jallelor.sdk.core.util.SimpleNameHelper

import java.lang.reflect.Method

import kotlinx.coroutines.flow.FlowCollector

class StreamerActionCollector(
    private val flow: CoroutineScope,
    private val manager: SessionManager,
    private val sessionState: TimerListener,
) : FlowCollector<Message> {

    override suspend fun emit(value: Message) {
        // Tag and text of the streamer action log line
        val tag = SimpleNameHelper.computeSimpleName(flow)
        val text = "Streamer Action: " + value
        // This runs before any type-specific handling, so the manager has seen the message before
        // any listener is notified.
        manager.processMessage(value)
        when (value) {
            is ClientStart -> {
                manager.listener.onStateChanged(value.clientStartPacket)
            }

            is SendLuxData -> {
                manager.listener.onResult(value.luxData)
            }

            is Sentinel -> {
                manager.listener.onReset()
            }

            is SendClaimAbort -> {
                val e = value.cause
                // The order here is to report the cause, refresh the manager, and then build the
                // listener text from the same cause with errorMessage.
                manager.reportError(e)
                manager.refresh()
                manager.listener.onErrorMessage(manager.errorMessage(e))
            }

            is VideoFrame -> {
                val capture = value.videoData
                // Static "new" method, looked up by reflection and cached
                try {
                    // The Method is resolved once, by class and name, and stored in the shared
                    // methods cache under a fixed key, so later frames skip the lookup.
                    val methods = ReflectionCache.methods
                    var method = methods[221543399]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(35, 29592.toChar(), 181) as Class<*>)
                            .getMethod("new", EventCode::class.java)
                        methods[221543399] = method
                    }
                    (method as Method).invoke(null, EventCode.AND5)
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so rethrowing its
                    // cause surfaces the original exception, with a fallback to e when there is no
                    // cause.
                    throw e.cause ?: e
                }
                val bs = capture.payload
                val ts = capture.timestamp
                val list = capture.items
                val f1 = capture.cropRectFNormalised
                val f2 = capture.bounds
                val bs1 = capture.extraData
                // An JalleLorException from the listener becomes a session event and does not stop
                // the collector.
                try {
                    // extraData is passed as Base64 text, and a null array or a null result from
                    // toBase64 becomes an empty string.
                    manager.listener.onFrameCaptured(
                        bs, ts, list, f1, f2,
                        if (bs1 == null) "" else ArgsCodec.toBase64(bs1) ?: "",
                        capture.encoderType,
                        capture.frameType,
                        capture.isFinal,
                    )
                } catch (e: JalleLorException) {
                    manager.emitEvent(ExceptionWrapper(e))
                }
            }

            is SendTelemetry -> {
                manager.listener.onJsonReceived(value.telemetryData)
            }

            is ClientMotion -> {
                manager.listener.onSelect(value.motionData)
            }

            is ClientLog -> {
                manager.log(value.log)
            }

            is ClientQualityFrame -> {
                manager.listener.onRequest(value.qualityFrameData)
                // The timer listener's onTimeout is called only after the listener has received
                // the quality frame.
                sessionState.onTimeout()
            }

            is EmptyMessage -> {
                // An EmptyMessage stops the manager, and no listener callback is made for it here.
                manager.stop()
            }

            is SendClaimCanceled -> {
                manager.listener.onErrorMessage(manager.cancelMessage(value.canceler))
            }

            is CameraSettings -> {
                manager.listener.onProgress(value.lensFacing, value.orientation)
                // Camera settings are reported to the listener before the manager is refreshed.
                manager.refresh()
            }
        }
    }


}
