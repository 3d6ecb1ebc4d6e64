package com.jallelor.sdk.core.defaults

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.activity.PortraitOrientation
import com.jallelor.sdk.core.controller.SessionController
import com.jallelor.sdk.core.flow2.Canceler
import com.jallelor.sdk.core.flow2.Cancelled
import com.jallelor.sdk.core.flow2.FailureReason2
import com.jallelor.sdk.core.flow2.FrameResult
import com.jallelor.sdk.core.flow2.FrameResult2
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.instanceof_chars.SessionHolder
import com.jallelor.sdk.core.listeners.IntListener
import com.jallelor.sdk.core.listeners.TimerListener
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.logging.LogEntry
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.session3.SessionTokenGenerator
import com.jallelor.sdk.core.session4.SessionFactory as SocketSessionFactory
import com.jallelor.sdk.core.session4.SessionListener
import com.jallelor.sdk.core.session4.SocketSession4
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.ProtectedValue
import com.jallelor.sdk.core.state2.Result
import com.jallelor.sdk.core.state2.SessionEvent
import com.jallelor.sdk.core.registry.IntFactoryLambda
import com.jallelor.sdk.core.util.SimpleNameHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Runs one liveness session against the streaming server through its socket session
 * (session4.SocketSession4, made by a session4.SessionFactory; it pins the server's key when the
 * settings pin it). Once the socket is open the session hands it its assurance info (the token
 * signed with the device key, the key's assurance level, the motion sensors the device has), which
 * goes out as the handshake, the start and the client's metadata; then what the capture side posts
 * (quality frames, lux, telemetry, motion, log lines, the end of capture) reaches the socket through
 * StreamerActionCollector, in order. The socket's client (ProtectedEventListener) hands the server's
 * answers back as the streamer's events (emitEvent), and they become the session's states: progress,
 * then Success or Failure with the server's reason, or Failure2 when it refuses the session; a stream
 * that ends first ends Interrupted, cancel() ends it Canceled.
 */
class SessionManager(private val factory: SessionFactory, private val options: Config) {

    private val context: Context get() = factory.getContext()
    private lateinit var token: String
    private lateinit var settings: SessionConfig
    private lateinit var socket: SocketSession4
    private val lock = Any()
    private var ended = false
    private var score = 0.0
    private var canceler: Canceler? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val messages = Channel<Message>(Channel.UNLIMITED)
    /** The session this manager runs: once a new session replaces it, its states are not the SDK's to report. */
    private val owner = SessionLauncher.getSession()

    /** The socket session the session's messages go to. */
    val listener: SessionListener get() = socket

    /** An error the session has reported; the client's own error gives way to it. */
    var pendingError: JalleLorException? = null
        private set

    /** The link to the capture screen while one is open. */
    var screen: SessionController? = null
        private set

    /**
     * Starts the session: settings from the app's listener, start parameters from the launcher.
     * With the SDK's own launch, the capture screen opens too, and leaving it cancels the session.
     */
    fun launch(baseUrl: String, token: String, usingSDKLaunch: Boolean, streamingUrl: Any?, listener: JalleLor.SessionListener) {
        val config = SessionTokenGenerator.dispatch(arrayOf<Any?>(listener), 1759389735, -1759389731, System.currentTimeMillis().toInt()) as SessionConfig
        // A cancel waits for the launch; a session cancelled before it launches starts nothing,
        // and one that ended as it connected (an address that is no URL) opens no screen
        synchronized(lock) {
            if (ended) return
            configure(baseUrl, token, config, streamingUrl as String?)
            onStart()
            if (usingSDKLaunch && !ended) openCaptureScreen()
        }
    }

    /** The screen the capture side shows; it takes its link to this session from SessionController.pending. */
    private fun openCaptureScreen() {
        val controller = SessionController(settings.title).also { screen = it }
        SessionController.pending = controller
        scope.launch {
            controller.promptFlow.first { it == Result.Cancelled }
            onReset()
        }
        context.startActivity(Intent(context, PortraitOrientation::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    internal fun configure(baseUrl: String, token: String, settings: SessionConfig, parameters: String?) {
        this.token = token
        this.settings = settings
        val sockets = SocketSessionFactory { context, store, sessionToken, url, endpoint, progress, client ->
            SocketSession4(context, store, sessionToken, url, endpoint, progress, client)
        }
        socket = sockets.createSession(context, SessionHolder(context), token, baseUrl, settings.endpoint, progressListener, ProtectedEventListener(this)) as SocketSession4
        socket.parameters = parameters
    }

    fun onStart() {
        SessionLauncher.setSessionManager(this)
        publish(SessionState.Starting)
        publish(JalleLor.UIState.Started)
        scope.launch { messages.consumeAsFlow().collect(StreamerActionCollector(scope, this@SessionManager, frameTimer)) }
        socket.connect()
    }

    /** Ends the stream without a state of its own (the session has ended already). */
    fun onStop() {
        end(null)
    }

    /** The app or the person cancels: the session ends Canceled, then the server is told. */
    fun onReset() {
        synchronized(lock) { canceler = Canceler.USER }
        if (!settle(SessionState.Canceled(Canceler.USER))) return
        // Cancelled before its launch: it has no socket, and never will
        if (!::socket.isInitialized) return
        listener.onCancelled()
        end(null)
    }

    /** What the capture side hands the session, in the order it is posted. */
    fun post(message: Message) {
        messages.trySend(message)
    }

    /** The capture side has sent its last frame; the server answers with the result. */
    fun finishCapture() {
        post(Message.Sentinel)
    }

    /**
     * The session's part of each message before the socket gets it: a cancel from the capture side
     * ends the session Canceled before the socket tells the server.
     */
    fun processMessage(message: Message) {
        if (message is Message.SendClaimCanceled) {
            synchronized(lock) { canceler = message.canceler }
            settle(SessionState.Canceled(message.canceler))
        }
    }

    fun reportError(e: JalleLorException) {
        pendingError = e
    }

    /** An error the capture side reported ends the session with it, before the socket tells the server. */
    fun refresh() {
        pendingError?.let { settle(SessionState.Failure2(it)) }
    }

    fun errorMessage(e: JalleLorException): String = e.reason + ": " + e.message

    fun cancelMessage(canceler: Canceler): String = "cancelled by " + canceler.name.lowercase()

    /** A log line for the server. */
    fun log(entry: LogEntry) {
        SessionEventLambda(this).invoke(entry)
    }

    fun stop() {
        onStop()
    }

    /** The server's capture settings for the session; this client takes the defaults it has. */
    fun handleDetection(token: Token) {
        AppLogger.log(SimpleNameHelper.nameOf(this), "Capture settings: " + token.label)
    }

    /** The streamer's events, from the socket's client: they become the session's states. */
    internal fun emitEvent(value: ProtectedValue) {
        when (value) {
            SessionEvent.UploadStartedMarker -> onOpen()
            SessionEvent.CaptureStartedMarker -> if (!isEnded()) publish(SessionState.Progress(0.0, "started"))
            SessionEvent.UploadFinishedMarker -> end(SessionState.Interrupted(Cancelled(socket.closeReason ?: "closed")))
            is ProtectedValue.DoubleWrapper -> score = value.amount
            is ProtectedValue.RecordWrapper -> end(
                if (value.record.isPassed) SessionState.Success(FrameResult2(score, null))
                else SessionState.Failure(FrameResult(FailureReason2.fromCode(value.record.feedbackCode), null))
            )
            // The socket reports a session given up (an abort or a cancel) as an error too
            is ProtectedValue.ExceptionWrapper -> end(synchronized(lock) { canceler }?.let { SessionState.Canceled(it) } ?: SessionState.Failure2(value.error))
            else -> AppLogger.log(SimpleNameHelper.nameOf(this), "Session event: $value")
        }
    }

    /** The socket is open: the session's assurance info goes out as its handshake and start. */
    private fun onOpen() {
        // A session given up before its socket opened (back on the screen) stays ended, and starts nothing
        if (isEnded()) return
        publish(SessionState.Initializing)
        val signer = factory.orientationHandler
        val info = AssuranceSession(
            context, token, settings, IntFactoryLambda.invoke(),
            MutableStateFlow(SensorTypes(motionSensors())), MutableStateFlow<Boolean?>(null), signer, options
        )
        post(Message.ClientStart(info))
    }

    /** The server's progress, in thousandths, once capture has started. */
    private val progressListener = IntListener { value ->
        if (!isEnded()) publish(SessionState.Progress(value / 1000.0, "uploading"))
    }

    // This session keeps no capture timer of its own: the capture side times itself
    private val frameTimer = object : TimerListener {
        override fun onTimeout() = Unit
        override fun onTick(elapsed: Long) = Unit
    }

    /** The motion sensor types AssuranceSession reports (1, 10, 4, 9, 11) that the device has. */
    private fun motionSensors(): Set<Int> {
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager? ?: return emptySet()
        return setOf(
            Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR
        ).filter { sensors.getDefaultSensor(it) != null }.toSet()
    }

    private fun isEnded() = synchronized(lock) { ended }

    /** The first end wins: its state (if any) is the session's last. */
    private fun settle(state: JalleLor.State?): Boolean {
        synchronized(lock) {
            if (ended) return false
            ended = true
        }
        if (state != null) publish(state)
        publish(JalleLor.UIState.Ended)
        return true
    }

    private fun publish(state: JalleLor.State) {
        if (SessionLauncher.getSession() === owner) SessionLauncher.publish(state)
    }

    private fun publish(state: JalleLor.UIState) {
        if (SessionLauncher.getSession() === owner) SessionLauncher.publish(state)
    }

    /** The session ends (if it hasn't yet) and the stream closes. */
    private fun end(state: JalleLor.State?) {
        settle(state)
        scope.cancel()
        messages.close()
        if (::socket.isInitialized) socket.close()
    }
}
