/*
 * Turns SDK session events into JSON reports, producing a report for each distinct event at most
 * once per tracker. The Factory reads components from the shared ComponentHub, wraps them in
 * modules inside a DefaultModuleProvider, and registers a list of sensors, properties and metrics
 * with an EventDispatcher. convert passes every event to that dispatcher. For an event not yet
 * seen, it then has the dispatcher build a JSON object and stamps it with the event type and the
 * current time. getCodec and getBuffer return the module provider and the hub.
 */
package com.jallelor.sdk.core.diagnostics

import android.content.Context
import com.jallelor.sdk.core.contract.SessionProvider
import com.jallelor.sdk.core.convert.Converter
import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.events.EventDispatcher
import com.jallelor.sdk.core.handler.EventHandler
import com.jallelor.sdk.core.listeners.ModuleProvider
import com.jallelor.sdk.core.callback.BaseNetworkInfo
import com.jallelor.sdk.core.callback.BatteryChargingSensor
import com.jallelor.sdk.core.callback.BatteryLevelProperty
import com.jallelor.sdk.core.callback.BooleanProperty
import com.jallelor.sdk.core.metrics.DurationMetric
import com.jallelor.sdk.core.callback.EnvironmentParameter
import com.jallelor.sdk.core.callback.FloatParameter
import com.jallelor.sdk.core.callback.NetworkState
import com.jallelor.sdk.core.callback.StreamSensor
import com.jallelor.sdk.core.callback.TimestampEvent
import com.jallelor.sdk.core.modules.CameraModule
import com.jallelor.sdk.core.modules.CaptureModule
import com.jallelor.sdk.core.modules.DefaultModuleProvider
import com.jallelor.sdk.core.modules.EncoderModule
import com.jallelor.sdk.core.modules.FaceDetectorModule
import com.jallelor.sdk.core.modules.FrameModule
import com.jallelor.sdk.core.modules.QfModule
import com.jallelor.sdk.core.modules.ResultModule
import com.jallelor.sdk.core.modules.StreamModule
import com.jallelor.sdk.core.providers.ComponentHub
import com.jallelor.sdk.core.sync.TimeClock
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import java.util.Locale

/**
 * Instances come only from Factory.create. seenEvents lives as long as the tracker, so a repeated
 * event stays suppressed until a new tracker is created.
 */
class EventTracker private constructor(
    private val config: ModuleProvider,
    private val storage: SessionProvider,
    private val eventSink: EventHandler<JSONObject>,
    // events already converted; each one is reported only once
    private val seenEvents: HashSet<Event> = hashSetOf(),
) : Converter {

    companion object Factory {
        /**
         * Each call builds fresh modules and a fresh dispatcher but reads the same hub singleton.
         * Two trackers therefore observe the same underlying components while keeping separate
         * seen-event sets.
         */
        fun create(context: Context): EventTracker {
            val hub = ComponentHub.getInstance()
            val faceDetectorModule = FaceDetectorModule(hub.faceDetector)
            val encoderModule = EncoderModule(hub.encoder)
            val streamModule = StreamModule(hub.stream)
            val cameraModule = CameraModule(hub.camera)
            val frameModule = FrameModule(hub.frameCounter)
            val captureModule = CaptureModule(hub.captureState)
            val resultModule = ResultModule(hub.resultState)
            val qfModule = QfModule(hub.qfTimestamps)
            val moduleProvider = DefaultModuleProvider(
                faceDetectorModule,
                encoderModule,
                streamModule,
                cameraModule,
                frameModule,
                captureModule,
                resultModule,
                qfModule,
            )
            // fps and totalFrameCount read the same frames flow and differ only in aggregation:
            // the first averages the values, the second counts them. asStateFlow hands the sensors
            // a read-only view, so they cannot write into the hub's flows.
            val fps = StreamSensor(
                "fps",
                hub.frameCounter.frames.asStateFlow(),
                StreamSensor.Aggregation.Average,
                StreamSensor.MeasureUnit.FPS,
            )
            val totalFrameCount = StreamSensor(
                "total_frame_count",
                hub.frameCounter.frames.asStateFlow(),
                StreamSensor.Aggregation.Count,
                StreamSensor.MeasureUnit.FPS,
            )
            val frameMeanEncodeTime = StreamSensor(
                "frame_mean_encode_time",
                hub.encoder.meanEncodeTime.asStateFlow(),
                StreamSensor.Aggregation.Average,
                StreamSensor.MeasureUnit.MILLISECONDS,
            )
            val encoderInitialized = BooleanProperty("encoder_initialized", hub.encoder.initialized)
            val encoderInitializedRepeat = BooleanProperty("encoder_initialized", hub.encoder.initialized)
            val fdMeanDetectTime = StreamSensor(
                "fd_mean_detect_time",
                hub.faceDetector.meanDetectTime.asStateFlow(),
                StreamSensor.Aggregation.Average,
                StreamSensor.MeasureUnit.MILLISECONDS,
            )
            val fdInitialized = BooleanProperty("fd_initialized", hub.faceDetector.initialized)
            val fdTimestamp = TimestampEvent("fd_timestamp", hub.faceDetector.timestamp)
            val qfCapturedTimestamp = TimestampEvent("qf_captured_timestamp", hub.qfTimestamps.capturedTimestamp)
            val qfSentTimestamp = TimestampEvent("qf_sent_timestamp", hub.qfTimestamps.sentTimestamp)
            val videoStreamReadyTimestamp = TimestampEvent("video_stream_ready_timestamp", hub.stream.readyTimestamp)
            val authenticationCaptureTime = DurationMetric("authentication_capture_time", hub.stream.authenticationCaptureTime)
            // Of the two DurationMetric instances, only this one is given an explicit event,
            // Event.Streaming; authenticationCaptureTime relies on the constructor's default.
            val faceAlignToStreamTime = DurationMetric(
                "face_align_to_stream_time",
                hub.stream.faceAlignToStreamTime,
                event = Event.Streaming,
            )
            val fdSuccessRate = FloatParameter("fd_success_rate", hub.faceDetector.successRate)
            // The camera metrics and ConnectedEventMetric are given Event.Connected. The streamed,
            // result info and result details metrics are given Event.Streamed.
            val cameraSizes = CameraSizesMetric(hub.camera.sizes, setOf(Event.Connected))
            val cameraConfiguration = CameraConfigurationMetric(hub.camera.configuration, setOf(Event.Connected))
            val captureState = CaptureStateMetric(hub.captureState.state)
            val streamedEvent = StreamedEventMetric(setOf(Event.Streamed))
            val resultInfo = ResultInfoMetric(hub.resultState.resultInfo, setOf(Event.Streamed))
            val resultDetails = ResultDetailsMetric(hub.resultState.resultDetails, setOf(Event.Streamed))
            // storage is the hub itself, so getBuffer returns the same shared instance the modules
            // read from. The dispatcher receives the metrics in list order, and the last five are
            // built from the Android context rather than from the hub.
            return EventTracker(
                config = moduleProvider,
                storage = hub,
                eventSink = EventDispatcher(
                    listOf(
                        fps,
                        totalFrameCount,
                        frameMeanEncodeTime,
                        encoderInitialized,
                        encoderInitializedRepeat,
                        fdMeanDetectTime,
                        fdInitialized,
                        fdTimestamp,
                        qfCapturedTimestamp,
                        qfSentTimestamp,
                        videoStreamReadyTimestamp,
                        authenticationCaptureTime,
                        faceAlignToStreamTime,
                        fdSuccessRate,
                        cameraSizes,
                        cameraConfiguration,
                        captureState,
                        streamedEvent,
                        resultInfo,
                        resultDetails,
                        ConnectedEventMetric(setOf(Event.Connected)),
                        BatteryLevelProperty(context),
                        BatteryChargingSensor(context),
                        BaseNetworkInfo(context),
                        NetworkState(context),
                        EnvironmentParameter(context),
                    ),
                ),
            )
        }
    }

    override fun getCodec(): ModuleProvider {
        return config
    }

    override fun getBuffer(): SessionProvider {
        return storage
    }

    /**
     * onEvent runs before the duplicate check, so handlers see every occurrence, including
     * repeats. Only the JSON report is deduplicated, by Event equality. Example: converting
     * Event.Connected twice notifies the dispatcher twice, returns a JSON object the first time
     * and returns null the second time.
     */
    override fun convert(event: Event): JSONObject? {
        eventSink.onEvent(event)
        if (seenEvents.contains(event)) return null
        // The event is recorded before the JSON is built. If dispatch throws, the event still
        // counts as seen and a later convert returns null for it.
        seenEvents.add(event)
        return appendEvent(event)
    }

    /**
     * dispatch builds the object from the registered metrics; fillEventFields adds the common
     * fields afterwards.
     */
    private fun appendEvent(event: Event): JSONObject {
        val json = eventSink.dispatch(event)
        fillEventFields(json, event)
        return json
    }

    /**
     * JSONObject.put replaces existing keys, so these two fields overwrite any event_type or
     * timestamp that a metric put into the object.
     */
    private fun fillEventFields(json: JSONObject, event: Event) {
        with(json) {
            // Locale.ROOT keeps the lowercasing independent of the device locale. For example,
            // Event.Connected becomes "connected" on every device.
            put("event_type", event.name.lowercase(Locale.ROOT))
            // The timestamp is taken when the report is built, not when the event happened.
            put("timestamp", TimeClock.now())
        }
    }
}
