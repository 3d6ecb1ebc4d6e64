package com.jallelor.sdk.core.session4

import android.content.Context
import android.graphics.RectF
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.camera.CameraFacing
import com.jallelor.sdk.core.config2.ColorFormat
import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.defaults.UiStateChanged
import com.jallelor.sdk.core.extends_.SessionConfig as LuxData
import com.jallelor.sdk.core.listeners.IntListener
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.logging.LogEntry
import com.jallelor.sdk.core.mode.ModeCodec
import com.jallelor.sdk.core.network.model.proto.ClientHandshakeOuterClass.ClientHandshake
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass.ClientLog
import com.jallelor.sdk.core.network.model.proto.ClientLuxOuterClass.ClientLux
import com.jallelor.sdk.core.network.model.proto.ClientMetadataOuterClass.ClientMetadata
import com.jallelor.sdk.core.network.model.proto.ClientQualityFrameOuterClass.ClientQualityFrame
import com.jallelor.sdk.core.network.model.proto.ClientStartOuterClass.ClientStart
import com.jallelor.sdk.core.network.model.proto.ClientTelemetryOuterClass.ClientTelemetry
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.AbortReason
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Envelope
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Kind
import com.jallelor.sdk.core.payload.Descriptor
import com.jallelor.sdk.core.payload.Payload
import com.jallelor.sdk.core.session.EventFactory
import com.jallelor.sdk.core.session.ResponseHandler
import com.jallelor.sdk.core.session.Transport
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.session3.FeedbackResult
import com.jallelor.sdk.core.session3.FrameData
import com.jallelor.sdk.core.session3.SessionInfo
import com.jallelor.sdk.core.session3.toPacket
import com.jallelor.sdk.core.state2.QualityFrameData
import com.jallelor.sdk.core.state2.SettingsStore
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

/** The socket session under the name its session4 callbacks give it (ContextDispatchLambda, NullResultLambda). */
typealias SocketSession = SocketSession4

/**
 * The session's socket to the streaming server: what the session hands it (SessionListener's calls)
 * goes out as the client's protobuf messages, each in an envelope with its sequence number; the
 * server's answers are acknowledged and reach the client (the ResultListener): the socket open
 * (onUploadStarted), the start accepted (onCaptureStarted), progress (in thousandths, to the
 * IntListener), the result (onScore, onEvent, and onVerified when it passed), a refusal or an abort
 * (onError) and the end of the stream (onUploadFinished).
 */
class SocketSession4(
    val context: Context,
    val settingsStore: SettingsStore,
    token: String,
    private val url: String,
    private val endpoint: SessionConfig.Endpoint,
    private val progress: IntListener,
    val client: SessionListener.ResultListener
) : SessionListener, ResponseHandler.Callback {

    /** The score of the server's last result. */
    var lastLiveness = 0.0
        private set

    /** The parameters the start message carries (the token's features and the options), as JSON text. */
    var parameters: String? = null

    /** Why the stream ended, once it has. */
    var closeReason: String? = null
        private set

    private var transport: ResponseHandler? = null
    private val sequence = AtomicInteger()
    private val lock = Any()
    private var started = false

    /** Opens the socket (pinning the server's key when the endpoint pins it); a failure goes to the client. */
    fun connect() {
        try {
            val channel = EventFactory().createChannel(url, endpoint)
            synchronized(lock) { transport = channel }
            channel.setListener(this)
        } catch (e: Exception) {
            ExceptionReporter(this).invoke(e)
        }
    }

    /** Closes the stream; nothing more is sent. */
    fun close() {
        val closing = synchronized(lock) { transport.also { transport = null } }
        (closing as? Transport)?.close()
    }

    /** The session's assurance info: the handshake (the device's public key), the signed start, then the client's metadata. */
    override fun onStateChanged(sessionInfo: SessionInfo) {
        val publicKey = sessionInfo.publicKey?.let { Base64.getMimeDecoder().decode(it) } ?: ByteArray(0)
        send(Kind.HANDSHAKE, ClientHandshake.newBuilder().setClientPublicKey(ByteString.copyFrom(publicKey)).build())
        send(Kind.START, ClientStart.newBuilder().setPayload(struct(startPayload(sessionInfo))).build())
        val metadata = JsonProtoConverter.contextToJson(context, TAG, Config())
        send(Kind.METADATA, ClientMetadata.newBuilder().setPayload(struct(metadata)).build())
    }

    override fun onRequest(qualityFrameData: QualityFrameData) {
        send(Kind.QUALITY_FRAME, ClientQualityFrame.newBuilder().setFrame(ByteString.copyFrom(qualityFrameData.data)).build())
    }

    override fun onResult(sessionResult: LuxData) {
        send(Kind.LUX, ClientLux.newBuilder().setPayload(struct(JsonProtoConverter.entityToJson(sessionResult))).build())
    }

    override fun onJsonReceived(json: JSONObject) {
        send(Kind.TELEMETRY, ClientTelemetry.newBuilder().setPayload(struct(json)).build())
    }

    override fun onProgress(cameraFacing: CameraFacing?, progress: Int) {
        onJsonReceived(JSONObject().put("lens_facing", cameraFacing.toString()).put("orientation", progress))
    }

    override fun onSelect(frame: FaceHints.Frame) {
        send(Kind.MOTION, toPacket(frame))
    }

    override fun onComplete(logEntry: LogEntry) {
        send(Kind.LOG, ClientLog.newBuilder().setLevel(ClientLogOuterClass.LogLevel.valueOf(logEntry.level.name)).setMessage(logEntry.message).build())
    }

    /** The capture side has sent its last frame; the server answers with the result. */
    override fun onReset() {
        send(Kind.FINISH, ByteString.EMPTY)
    }

    /** The session is given up (an error or a cancel): the server hears the abort, the client the error. */
    override fun onErrorMessage(message: String?) {
        send(Kind.ABORT, ByteString.EMPTY, AbortReason.CLIENT_ABORT)
        ErrorReporter(this).invoke(Exception(message))
    }

    override fun onCancelled() {
        onErrorMessage("cancelled")
    }

    override fun onConfigure(payload: Payload, callback: ((Descriptor.ProviderLevel) -> Unit)?) {
        if (payload == Payload.Aborted) onErrorMessage(payload.toString())
    }

    // The video stream, status lines and steps carry nothing for this server
    override fun onFrameCaptured(frameBytes: ByteArray, timestamp: Long?, sensorSamples: List<UiStateChanged>?, bounds: RectF?, cropBounds: RectF?, label: String?, colorFormat: ColorFormat, frameData: FrameData, frontFacing: Boolean) = Unit

    override fun onStatusMessage(message: String?) = Unit

    override fun onStep(step: Int) = Unit

    override fun onOpen() {
        client.onUploadStarted()
    }

    override fun onBytes(data: ByteArray) {
        val envelope = Envelope.parseFrom(data)
        if (envelope.kind == Kind.ACK) return
        // Every answer is acknowledged with the time it came in
        send(Kind.ACK, JsonProtoConverter.buildAckMessage(System.currentTimeMillis(), envelope.sequence))
        val answer = JSONObject(envelope.body.toStringUtf8())
        when (envelope.kind) {
            Kind.PROGRESS -> {
                val first = synchronized(lock) { !started.also { started = true } }
                if (first) client.onCaptureStarted() else progress.onValue((answer.getDouble("progress") * 1000).toInt())
            }
            Kind.RESULT -> {
                val passed = answer.getBoolean("passed")
                lastLiveness = answer.optDouble("score", 0.0)
                client.onScore(lastLiveness)
                client.onEvent(FeedbackResult(passed, answer.optString("reason"), answer.optString("message")))
                if (passed) client.onVerified()
            }
            Kind.ERROR -> client.onError(JalleLorException(answer.getString("reason"), answer.optString("message")))
            else -> AppLogger.warn(TAG, "Unexpected message: " + envelope.kind)
        }
    }

    override fun onText(str: String) {
        AppLogger.warn(TAG, "Unexpected text message")
    }

    override fun onError(str: String) = ended(str)

    override fun onClosing(reason: String) = ended(reason)

    override fun onClose() = ended("closed")

    /** The stream has ended (the first reason is kept); the session's close still answers the server's close. */
    private fun ended(reason: String) {
        synchronized(lock) {
            if (closeReason != null) return
            closeReason = reason
        }
        client.onUploadFinished()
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

    private fun struct(json: JSONObject) = JsonProtoConverter.stringToStruct(json.toString())

    private fun send(kind: Kind, message: MessageLite, reason: AbortReason? = null) = send(kind, message.toByteString(), reason)

    private fun send(kind: Kind, body: ByteString, reason: AbortReason? = null) {
        val envelope = Envelope.newBuilder()
            .setSequence(sequence.incrementAndGet())
            .setKind(kind)
            .setBody(body)
            .apply { if (reason != null) setAbortReason(reason) }
            .build()
        val channel = synchronized(lock) { transport } ?: return
        try {
            channel.sendBytes(envelope.toByteArray())
        } catch (e: Exception) {
            ErrorReporter(this).invoke(e)
        }
    }

    companion object {
        const val TAG = "SocketSession"
    }
}
