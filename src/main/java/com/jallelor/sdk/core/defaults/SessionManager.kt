package com.jallelor.sdk.core.defaults

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.flow2.Canceler
import com.jallelor.sdk.core.flow2.Cancelled
import com.jallelor.sdk.core.flow2.FailureReason2
import com.jallelor.sdk.core.flow2.FrameResult
import com.jallelor.sdk.core.flow2.FrameResult2
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.mode.ModeCodec
import com.jallelor.sdk.core.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.core.network.model.proto.ClientHandshakeOuterClass.ClientHandshake
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass.ClientLux
import com.jallelor.sdk.core.network.model.proto.ClientMetadataOuterClass.ClientMetadata
import com.jallelor.sdk.core.network.model.proto.ClientQualityFrameOuterClass.ClientQualityFrame
import com.jallelor.sdk.core.network.model.proto.ClientStartOuterClass.ClientStart
import com.jallelor.sdk.core.network.model.proto.ClientTelemetryOuterClass.ClientTelemetry
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.AbortReason
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Kind
import com.jallelor.sdk.core.session.ResponseHandler
import com.jallelor.sdk.core.session.Transport
import com.jallelor.sdk.core.session.EventFactory
import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.session3.SessionInfo
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.session3.SessionTokenGenerator
import com.jallelor.sdk.core.session4.JsonProtoConverter
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.session3.toPacket
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass.ClientLog
import com.jallelor.sdk.core.throws_window.RequestSpec
import com.jallelor.sdk.core.util.SimpleNameHelper
import java.util.concurrent.atomic.AtomicInteger
import com.jallelor.sdk.core.activity.PortraitOrientation
import com.jallelor.sdk.core.controller.SessionController
import com.jallelor.sdk.core.state2.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs one liveness session against the streaming server. It connects (pinning the server's key
 * when the settings pin it), sends the handshake (the device's public key), the start (the
 * session's assurance info: the token signed with the device key, the key's assurance level, the
 * motion sensors the device has) and the client's metadata, then what the capture side hands it
 * (processMessage: quality frames, lux, telemetry, motion, log lines) and the end of capture. The server's answers become the
 * session's states: progress, then Success or Failure with the server's reason, or Failure2 when it
 * refuses the session; a stream that ends first ends Interrupted, cancel() ends it Canceled.
 */
class SessionManager(private val factory: SessionFactory, private val options: Config) : ResponseHandler.Callback {

    private val context: Context get() = factory.getContext()
    private lateinit var baseUrl: String
    private lateinit var token: String
    private lateinit var settings: SessionConfig
    private var parameters: String? = null
    private var transport: ResponseHandler? = null
    private val sequence = AtomicInteger()
    private val lock = Any()
    private var ended = false
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The link to the capture screen while one is open. */
    var screen: SessionController? = null
        private set

    /**
     * Starts the session: settings from the app's listener, start parameters from the launcher.
     * With the SDK's own launch, the capture screen opens too, and leaving it cancels the session.
     */
    fun launch(baseUrl: String, token: String, usingSDKLaunch: Boolean, streamingUrl: Any?, listener: JalleLor.SessionListener) {
        val config = SessionTokenGenerator.dispatch(arrayOf<Any?>(listener), 1759389735, -1759389731, System.currentTimeMillis().toInt()) as SessionConfig
        configure(baseUrl, token, config, streamingUrl as String?)
        onStart()
        if (usingSDKLaunch) openCaptureScreen()
    }

    /** The screen the capture side shows; it takes its link to this session from SessionController.pending. */
    private fun openCaptureScreen() {
        val controller = SessionController().also { screen = it }
        SessionController.pending = controller
        scope.launch {
            controller.promptFlow.first { it == Result.Cancelled }
            onReset()
        }
        context.startActivity(Intent(context, PortraitOrientation::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    internal fun configure(baseUrl: String, token: String, settings: SessionConfig, parameters: String?) {
        this.baseUrl = baseUrl
        this.token = token
        this.settings = settings
        this.parameters = parameters
    }

    fun onStart() {
        SessionLauncher.setSessionManager(this)
        SessionLauncher.publish(SessionState.Starting)
        SessionLauncher.publish(JalleLor.UIState.Started)
        try {
            EventFactory().createChannel(baseUrl, settings.endpoint).also {
                synchronized(lock) { transport = it }
                it.setListener(this)
            }
        } catch (e: Exception) {
            // A server address or pin the client can't use ends the session before it connects
            end(SessionState.Failure2(DefaultMessageException(context, e)))
        }
    }

    /** Ends the stream without a state of its own (the session has ended already). */
    fun onStop() {
        end(null)
    }

    /** The app or the person cancels: the server is told, the session ends Canceled. */
    fun onReset() {
        if (isEnded()) return
        send(Kind.ABORT, ByteString.EMPTY, AbortReason.CLIENT_ABORT)
        end(SessionState.Canceled(Canceler.USER))
    }

    /**
     * What the session and its capture side send the server: each message goes out as the client's
     * protobuf message of its kind. An abort or cancel from the capture side ends the session.
     */
    fun processMessage(message: Message) {
        when (message) {
            is Message.ClientStart -> send(Kind.START, ClientStart.newBuilder().setPayload(struct(startPayload(message.clientStartPacket))).build())
            is Message.ClientQualityFrame -> send(Kind.QUALITY_FRAME, ClientQualityFrame.newBuilder().setFrame(ByteString.copyFrom(message.qualityFrameData.data)).build())
            is Message.SendLuxData -> send(Kind.LUX, ClientLux.newBuilder().setPayload(struct(JsonProtoConverter.entityToJson(message.luxData))).build())
            is Message.SendTelemetry -> send(Kind.TELEMETRY, ClientTelemetry.newBuilder().setPayload(struct(message.telemetryData)).build())
            is Message.ClientMotion -> send(Kind.MOTION, toPacket(message.motionData))
            is Message.ClientLog -> send(Kind.LOG, ClientLog.newBuilder().setLevel(ClientLogOuterClass.LogLevel.valueOf(message.log.level.name)).setMessage(message.log.message).build())
            is Message.CameraSettings -> send(Kind.TELEMETRY, ClientTelemetry.newBuilder().setPayload(struct(JSONObject().put("lens_facing", message.lensFacing.toString()).put("orientation", message.orientation))).build())
            is Message.SendClaimAbort -> {
                send(Kind.ABORT, ByteString.EMPTY, AbortReason.CLIENT_ABORT)
                end(SessionState.Failure2(message.cause))
            }
            is Message.SendClaimCanceled -> {
                send(Kind.ABORT, ByteString.EMPTY, AbortReason.CLIENT_ABORT)
                end(SessionState.Canceled(message.canceler))
            }
            // The session's own markers and the video stream carry nothing for this server
            is Message.Sentinel, is Message.EmptyMessage, is Message.VideoFrame -> Unit
        }
    }

    /** The capture side has sent its last frame; the server answers with the result. */
    fun finishCapture() {
        send(Kind.FINISH, ByteString.EMPTY)
    }

    override fun onOpen() {
        SessionLauncher.publish(SessionState.Initializing)
        val signer = factory.orientationHandler
        val info = AssuranceSession(
            context, token, settings, RequestSpec.RequestSpecBuilder(null, null, null).build(),
            MutableStateFlow(SensorTypes(motionSensors())), MutableStateFlow<Boolean?>(null), signer, options
        )
        send(Kind.HANDSHAKE, ClientHandshake.newBuilder().setClientPublicKey(ByteString.copyFrom(signer.publicKey.der)).build())
        processMessage(Message.ClientStart(info))
        val metadata = JsonProtoConverter.contextToJson(context, SimpleNameHelper.nameOf(this), options)
        send(Kind.METADATA, ClientMetadata.newBuilder().setPayload(struct(metadata)).build())
    }

    override fun onBytes(data: ByteArray) {
        val envelope = Envelope.parseFrom(data)
        if (envelope.kind == Kind.ACK) return
        // Every answer is acknowledged with the time it came in
        send(Kind.ACK, JsonProtoConverter.buildAckMessage(System.currentTimeMillis(), envelope.sequence))
        val answer = JSONObject(envelope.body.toStringUtf8())
        when (envelope.kind) {
            Kind.PROGRESS -> if (!isEnded()) SessionLauncher.publish(SessionState.Progress(answer.getDouble("progress"), answer.optString("message")))
            Kind.RESULT -> end(
                if (answer.getBoolean("passed")) SessionState.Success(FrameResult2(answer.optDouble("score"), null))
                else SessionState.Failure(FrameResult(FailureReason2.fromCode(answer.optString("reason")), null))
            )
            Kind.ERROR -> end(SessionState.Failure2(JalleLorException(answer.getString("reason"), answer.optString("message"))))
            else -> AppLogger.warn(SimpleNameHelper.nameOf(this), "Unexpected message: " + envelope.kind)
        }
    }

    override fun onText(str: String) {
        AppLogger.warn(SimpleNameHelper.nameOf(this), "Unexpected text message")
    }

    override fun onError(str: String) {
        end(SessionState.Interrupted(Cancelled(str)))
    }

    override fun onClosing(reason: String) {
        end(SessionState.Interrupted(Cancelled(reason)))
    }

    override fun onClose() {
        end(SessionState.Interrupted(Cancelled("closed")))
    }

    private fun startPayload(info: SessionInfo) = JSONObject()
        .put("token", info.token)
        .put("public_key", info.publicKey ?: JSONObject.NULL)
        .put("signature", info.signature ?: JSONObject.NULL)
        .put("assurance_level", info.assuranceLevelOrdinal)
        .put("flags", JSONArray(info.flags.toList()))
        .put("formats", JSONArray(info.formats.map { ModeCodec.nameOf(it) }))
        .put("tablet", info.isTablet)
        .put("tags", JSONArray(info.tags.toList()))
        .put("parameters", parameters?.let { JSONObject(it) } ?: JSONObject.NULL)

    /** The motion sensor types AssuranceSession reports (1, 10, 4, 9, 11) that the device has. */
    private fun motionSensors(): Set<Int> {
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager? ?: return emptySet()
        return setOf(
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR
        ).filter { sensors.getDefaultSensor(it) != null }.toSet()
    }

    private fun struct(json: JSONObject) = JsonProtoConverter.stringToStruct(json.toString())

    private fun send(kind: Kind, message: MessageLite, reason: AbortReason? = null) = send(kind, message.toByteString(), reason)

    private fun send(kind: Kind, body: ByteString, reason: AbortReason? = null) {
        val envelope = Envelope.newBuilder()
            .setSequence(sequence.incrementAndGet())
            .setKind(kind)
            .setBody(body)
            .apply { if (reason != null) setAbortReason(reason) }
            .build()
        synchronized(lock) {
            if (ended) return
            transport
        }?.sendBytes(envelope.toByteArray())
    }

    private fun isEnded() = synchronized(lock) { ended }

    /** The first end wins: its state (if any) is the session's last, and the stream closes. */
    private fun end(state: JalleLor.State?) {
        val closing = synchronized(lock) {
            if (ended) return
            ended = true
            transport.also { transport = null }
        }
        if (state != null) SessionLauncher.publish(state)
        SessionLauncher.publish(JalleLor.UIState.Ended)
        scope.cancel()
        (closing as? Transport)?.close()
    }
}
