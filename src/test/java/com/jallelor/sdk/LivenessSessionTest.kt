package com.jallelor.sdk

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import com.jallelor.sdk.core.activity.PortraitOrientation
import com.jallelor.sdk.core.controller.SessionController
import com.jallelor.sdk.core.session3.SessionLauncher
import androidx.test.core.app.ApplicationProvider
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.implements_socket.WebSocketSender
import com.jallelor.sdk.core.session.ResponseHandler
import com.jallelor.sdk.core.session.Transport
import com.jallelor.sdk.core.flow2.Canceler
import com.jallelor.sdk.core.flow2.FailureReason2
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Kind
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.logging.LogEntry
import com.jallelor.sdk.core.network.model.proto.ClientMotion
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.QualityFrameData
import com.jallelor.sdk.core.try_errors.AssuranceLevel
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.KeyStore
import javax.imageio.ImageIO
import keystore.sim.AndroidKeyStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import liveness.sim.LivenessServer
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * J6, the session: JalleLor.createSession and start() as face.FaceViewModel calls them, against
 * the liveness server stand-in on loopback TLS (its key pinned), with the capture side's messages
 * (frames, telemetry, motion, a log line) handed to the session's manager, through to the result; and the paths that end
 * a session early.
 */
@RunWith(RobolectricTestRunner::class)
class LivenessSessionTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: LivenessServer
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }

    @Before
    fun setUp() {
        AndroidKeyStore.install()
        AndroidKeyStore.reset()
        server = LivenessServer(3).apply { acceptToken(TOKEN) }
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        val file = File.createTempFile("liveness-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // The app may use the camera (the capture screen asks for it where it may not)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        JalleLor.getSession()?.cancel()
        server.close()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        AndroidKeyStore.reset()
    }

    private fun start(token: String, pins: Set<String> = setOf(server.tlsPin())): JalleLor.Session {
        val listener = JalleLor.SessionListener()
        listener.title = "Look straight at the screen"
        listener.certificatePins = pins
        val session = JalleLor.createSession(context, server.url(), token, listener)
        session.start()
        return session
    }

    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(20_000) { block() } }

    private fun finalState(session: JalleLor.Session) = await { session.state.first { it.isFinal } }

    /** Waits until the server has accepted the start (its first progress). */
    private fun started(session: JalleLor.Session) = await { session.state.first { it is SessionState.Progress } }

    @Test
    fun runsTheCheckThroughToItsResult() {
        val session = start(TOKEN)
        assertEquals("started", (started(session) as SessionState.Progress).message)
        // The capture screen opened with its link to the session, and the capture side reaches the session's manager
        val screen = shadowOf(context as Application).nextStartedActivity
        assertEquals(PortraitOrientation::class.java.name, screen.component!!.className)
        val manager = SessionLauncher.getSessionManager()!!
        assertSame(manager.screen, SessionController.pending)
        repeat(3) { manager.post(Message.ClientQualityFrame(QualityFrameData(png(face = true)))) }
        manager.post(Message.SendTelemetry(JSONObject().put("fps", 15)))
        val motion = FaceHints.Frame(
            1, System.currentTimeMillis() - 1_500,
            listOf(FaceHints.MotionSample(10, "linear acceleration", floatArrayOf(0.1f, 0.2f, 9.7f), 40)),
            null, null, null,
            listOf(FaceHints.ClaimState(FaceHints.FaceState.Ready, 900))
        )
        manager.post(Message.ClientMotion(motion))
        manager.post(Message.ClientLog(LogEntry("capture ended", LogEntry.LogLevel.LOG)))
        manager.finishCapture()

        val result = finalState(session)
        assertTrue("$result", result is SessionState.Success)
        assertEquals(1.0, (result as SessionState.Success).successResult.score, 0.0)
        assertEquals(JalleLor.UIState.Ended, await { session.uiState.first { it == JalleLor.UIState.Ended } })

        val stream = server.streams().single()
        val expected = listOf(Kind.HANDSHAKE, Kind.START, Kind.METADATA, Kind.QUALITY_FRAME, Kind.QUALITY_FRAME, Kind.QUALITY_FRAME, Kind.TELEMETRY, Kind.MOTION, Kind.LOG, Kind.FINISH)
        val received = stream.received.filter { it != Kind.ACK }
        assertEquals(expected, received.take(expected.size))
        // The motion record also reports on its own every two seconds; on a slow machine one may follow the end of capture
        assertTrue("$received", received.drop(expected.size).all { it == Kind.MOTION })
        // The client acknowledges the server's answers: the start's, at least, came before the frames
        assertTrue(stream.acksReceived >= 1)
        assertTrue(stream.signatureVerified)
        assertEquals(AssuranceLevel.SOFTWARE.ordinal, stream.assuranceLevel)
        assertEquals(context.packageName, stream.metadata!!.getFieldsOrThrow("app").structValue.getFieldsOrThrow("package").stringValue)
        val packet = stream.motion.first()
        assertEquals(9.7f, packet.samples.getSamplesList().single().z, 0f)
        assertEquals(ClientMotion.FaceState.READY, packet.claimStates.getSamplesList().single().state)
        assertEquals(listOf("capture ended"), stream.logs)
    }

    @Test
    fun blankFramesFailWithTheServersReason() {
        val session = start(TOKEN)
        started(session)
        val manager = SessionLauncher.getSessionManager()!!
        repeat(3) { manager.post(Message.ClientQualityFrame(QualityFrameData(png(face = false)))) }
        manager.finishCapture()

        val result = finalState(session)
        assertEquals(FailureReason2.NO_FACE_FOUND, (result as SessionState.Failure).failureResult.reason)
    }

    @Test
    fun endsEarlyOnARefusedTokenAWrongPinOrCancel() {
        val refused = finalState(start("a token the server never issued"))
        assertEquals("invalid_token", (refused as SessionState.Failure2).error.reason)

        // A server key other than the pinned one ends the connection before a message is sent
        val streamsBefore = server.streams().size
        val unpinned = finalState(start(TOKEN, setOf("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=")))
        assertTrue("$unpinned", unpinned is SessionState.Interrupted)
        assertTrue(server.streams().drop(streamsBefore).all { it.received.isEmpty() })

        val cancelled = start(TOKEN)
        started(cancelled)
        cancelled.cancel()
        assertEquals(SessionState.Canceled(Canceler.USER), finalState(cancelled))
        await { while (server.streams().last().answer == null) delay(20) }
        assertTrue(server.streams().last().received.contains(Kind.ABORT))

        // A cancel right after start(), while the session still launches, ends it too, and nothing starts after it
        val launching = JalleLor.createSession(context, server.url(), TOKEN, JalleLor.SessionListener())
        launching.start()
        launching.cancel()
        Thread.sleep(500)
        assertEquals(SessionState.Canceled(Canceler.USER), SessionLauncher.getSessionState().value)

        // The server going away mid-session ends it Interrupted, and the client answers the server's close
        val dropped = start(TOKEN)
        started(dropped)
        server.close()
        assertTrue("${finalState(dropped)}", finalState(dropped) is SessionState.Interrupted)
        await { while (!server.streams().last().clientClosed) delay(20) }
    }

    @Test
    fun aSessionsStateHoldsItsStateAsItStands() {
        // FaceViewModel.start reads the session's state as it stands (state.value) to tell a cancelled one
        val session = start(TOKEN)
        started(session)
        assertTrue("${JalleLor.getSession()!!.state.value}", JalleLor.getSession()!!.state.value is SessionState.Progress)
        session.cancel()
        assertEquals(SessionState.Canceled(Canceler.USER), finalState(session))
        assertEquals(SessionState.Canceled(Canceler.USER), JalleLor.getSession()!!.state.value)
    }

    @Test
    fun anAddressThatIsNoUrlEndsTheSessionWithNoScreen() {
        // The session ends as it connects, before the capture screen would open: none opens for it
        val session = JalleLor.createSession(context, "no url", TOKEN, JalleLor.SessionListener())
        session.start()
        assertTrue("${finalState(session)}", finalState(session) is SessionState.Failure2)
        assertNull(shadowOf(context as Application).nextStartedActivity)
    }

    @Test
    fun aReplacedSessionNoLongerReports() {
        // The states are the latest session's: one that a new session replaced still ends its own stream, but not the new one
        val replaced = start(TOKEN)
        started(replaced)
        val session = start(TOKEN)
        val states = session.state
        started(session)
        replaced.cancel()
        val manager = SessionLauncher.getSessionManager()!!
        repeat(3) { manager.post(Message.ClientQualityFrame(QualityFrameData(png(face = true)))) }
        manager.finishCapture()
        val result = await { states.first { it.isFinal } }
        assertTrue("$result", result is SessionState.Success)
        await { while (server.streams().first().answer == null) delay(20) }
        assertTrue(server.streams().first().received.contains(Kind.ABORT))
    }

    @Test
    @Config(shadows = [Android7PackageManager::class])
    fun aSessionOnAndroid7ReachesItsStart() {
        // The manifest's minSdk is 24: on Android 7, whose package manager has no isInstantApp() (API 26), the signed start still goes out
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 24)
        try {
            assertEquals("started", (started(start(TOKEN)) as SessionState.Progress).message)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    @Config(shadows = [Android8KeySpecBuilder::class])
    fun aSessionOnAndroid8ReachesItsStart() {
        // On Android 8.1, whose key spec builder has no setIsStrongBoxBacked() (API 28), the session's key is made and its signed start goes out
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        try {
            assertEquals("started", (started(start(TOKEN)) as SessionState.Progress).message)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun theMetadataCarriesTheAppsVersionCode() {
        // The session's metadata names the app's version code, the build number its About screen shows (3442305), not 0
        started(start(TOKEN))
        val stream = server.streams().single()
        await { while (stream.metadata == null) delay(20) }
        val app = stream.metadata!!.getFieldsOrThrow("app").structValue
        assertEquals("1.0.0", app.getFieldsOrThrow("version_name").stringValue)
        assertEquals(3442305.0, app.getFieldsOrThrow("version_code").numberValue, 0.0)
    }

    @Test
    fun theSocketHandsOnATextFrameAndStaysOpenAfterSendingText() {
        // The session's transport passes a text frame to its callback as it does a binary one, and sending text leaves it open
        var attached: WebSocketListener? = null
        val socket = object : WebSocket {
            override fun request() = Request.Builder().url("https://localhost/").build()
            override fun queueSize() = 0L
            override fun send(text: String) = true
            override fun send(bytes: ByteString) = true
            override fun close(code: Int, reason: String?) = true
            override fun cancel() {}
        }
        val client = object : OkHttpClient() {
            override fun newWebSocket(request: Request, listener: WebSocketListener): WebSocket = socket.also { attached = listener }
        }
        val texts = mutableListOf<String>()
        val transport = Transport("wss://localhost/", SessionConfig.Endpoint(5, emptyList()), WebSocketSender(client, socket.request()))
        transport.setListener(object : ResponseHandler.Callback {
            override fun onText(str: String) { texts += str }
            override fun onBytes(data: ByteArray) {}
            override fun onError(str: String) {}
            override fun onOpen() {}
            override fun onClose() {}
            override fun onClosing(reason: String) {}
        })
        attached!!.onOpen(socket, Response.Builder().request(socket.request()).protocol(Protocol.HTTP_1_1).code(101).message("Switching Protocols").build())
        attached!!.onMessage(socket, "hello")
        transport.sendText("hi")
        assertEquals(listOf("hello"), texts)
        assertTrue(transport.isOpen())
    }

    /** A frame for the quality stream: a face drawn for the run, or a blank grey frame. */
    private fun png(face: Boolean): ByteArray {
        val image = BufferedImage(160, 200, BufferedImage.TYPE_INT_RGB)
        with(image.createGraphics()) {
            color = Color(128, 128, 128)
            fillRect(0, 0, 160, 200)
            if (face) {
                color = Color(224, 172, 140)
                fillOval(30, 30, 100, 140)
                color = Color(40, 30, 30)
                fillOval(55, 80, 14, 10)
                fillOval(91, 80, 14, 10)
                fillRect(65, 135, 30, 6)
            }
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        const val TOKEN = "liveness-token-1"
    }

    /** Android 7's package manager: below API 26 it has no isInstantApp(), and a call to it fails as it does there. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    class Android7PackageManager : ShadowApplicationPackageManager() {
        @Implementation
        protected fun isInstantApp(): Boolean =
            if (Build.VERSION.SDK_INT < 26) throw NoSuchMethodError("android.content.pm.PackageManager.isInstantApp") else false
    }

    /** Android 8's key spec builder: below API 28 it has no setIsStrongBoxBacked(), and a call to it fails as it does there. */
    @Implements(KeyGenParameterSpec.Builder::class)
    class Android8KeySpecBuilder {
        @RealObject
        private lateinit var builder: KeyGenParameterSpec.Builder

        @Implementation
        protected fun setIsStrongBoxBacked(isStrongBoxBacked: Boolean): KeyGenParameterSpec.Builder =
            if (Build.VERSION.SDK_INT < 28) throw NoSuchMethodError("android.security.keystore.KeyGenParameterSpec\$Builder.setIsStrongBoxBacked")
            else reflector(BuilderReflector::class.java, builder).setIsStrongBoxBacked(isStrongBoxBacked)
    }

    @ForType(KeyGenParameterSpec.Builder::class)
    interface BuilderReflector {
        @Direct
        fun setIsStrongBoxBacked(isStrongBoxBacked: Boolean): KeyGenParameterSpec.Builder
    }
}
