package com.jallelor.sdk

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Looper
import android.view.WindowManager
import android.widget.TextView
import app.support.ViewIds
import androidx.test.core.app.ApplicationProvider
import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.core.activity.LandscapeOrientation
import com.jallelor.sdk.core.activity.PortraitOrientation
import com.jallelor.sdk.core.activity.SessionActivity
import com.jallelor.sdk.core.filter.EffectsSurfaceView
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass.Kind
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.state2.AnimationConfig
import com.jallelor.sdk.core.state2.UiEvent
import facecam.sim.FrontCamera
import facecam.sim.ShadowFaceFinder
import java.io.File
import java.security.KeyStore
import java.util.Collections
import keystore.sim.AndroidKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import liveness.sim.LivenessServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSurfaceTexture
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * J6, the capture side: a session started as FaceViewModel starts it opens the capture screen and
 * the front camera once the server has accepted it; the camera stand-in's frames are judged (the
 * session's FaceCheckSession places the target on the first face and follows the face to it), their
 * hints shown, and once the drawn face has reached its target its frames go to the liveness server
 * stand-in as quality frames.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FrontCamera.ShadowFrontCamera::class, ShadowFaceFinder::class])
class FaceCaptureTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: LivenessServer
    private val trustProperties = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")
    private val savedTrust = trustProperties.associateWith { System.getProperty(it) }

    @Before
    fun setUp() {
        // The key store stand-in is registered JVM-wide; a test run in another sandbox may have left its own
        java.security.Security.removeProvider("AndroidKeyStore")
        AndroidKeyStore.install()
        server = LivenessServer(3).apply { acceptToken("capture-token") }
        val trustStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("test-ca", server.caCertificate())
        }
        val file = File.createTempFile("liveness-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        FrontCamera.install(context)
        // The app may use it
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        JalleLor.getSession()?.cancel()
        server.close()
        savedTrust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        AndroidKeyStore.reset()
        java.security.Security.removeProvider("AndroidKeyStore")
    }

    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(20_000) { block() } }

    /** Starts a session and opens the capture screen it asks for, held as the screen class says. */
    private fun startCapture(held: Class<out SessionActivity> = PortraitOrientation::class.java, token: String = "capture-token"): Pair<JalleLor.Session, SessionActivity> {
        val listener = JalleLor.SessionListener().apply { certificatePins = setOf(server.tlsPin()); title = "Look at the screen" }
        val session = JalleLor.createSession(context, server.url(), token, listener)
        session.start()
        // The screen is started from the session's thread; the main looper runs while we wait
        val end = System.currentTimeMillis() + 20_000
        var screen = shadowOf(context as Application).nextStartedActivity
        while (screen == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            screen = shadowOf(context as Application).nextStartedActivity
        }
        assertTrue("the capture screen did not open", screen != null)
        assertEquals(PortraitOrientation::class.java.name, screen.component!!.className)
        return session to Robolectric.buildActivity(held, screen).setup().also { capture = it }.get()
    }

    /** The capture screen [startCapture] opened, its lifecycle to drive further. */
    private var capture: org.robolectric.android.controller.ActivityController<out SessionActivity>? = null

    /** The session's last state; the main looper runs while we wait, as the screen's work needs it. */
    private fun finalState(session: JalleLor.Session): JalleLor.State {
        val end = System.currentTimeMillis() + 20_000
        while (!session.state.value.isFinal && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return await { session.state.first { it.isFinal } }
    }

    private fun hint(activity: SessionActivity): String {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.requireViewById<TextView>(v4.DimensionConverter.hintText).text.toString()
    }

    @Test
    fun theDrawnFaceGoesToTheServerWithItsHints() {
        // The device's linear acceleration sensor: its readings go into the motion record
        val sensors = context.getSystemService(SensorManager::class.java)
        val acceleration = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION)
        shadowOf(acceleration).setName("linear acceleration")
        shadowOf(sensors).addSensor(acceleration)
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(rotation).setName("rotation vector")
        shadowOf(sensors).addSensor(rotation)
        val (session, activity) = startCapture()
        val camera = FrontCamera.awaitPreview(10_000)
        val end = System.currentTimeMillis() + 5_000
        while (shadowOf(sensors).listeners.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acceleration, floatArrayOf(0f, 0f, 9.81f)).build())
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, floatArrayOf(0.1f, 0.2f, 0.3f, 0.927f)).build())

        FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0f, 0.5f, 0.5f))
        assertEquals("Place your face in the frame", hint(activity))
        // The prompt the app set for the session stands above the hint
        assertEquals("Look at the screen", activity.requireViewById<TextView>(com.pelmelin.ready.R.id.titleText).text.toString())
        // The first face places the target; it is far from it
        FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.15f, 0.5f, 0.5f))
        assertEquals("Move closer", hint(activity))
        // The face has not moved towards its target yet: no progress, so the screen's blur stays full
        val blurs = Collections.synchronizedList(mutableListOf<Float>())
        val watch = CoroutineScope(Dispatchers.Default).launch {
            SessionLauncher.getSessionManager()!!.screen!!.errorFlow.collect { event ->
                (event as? UiEvent.UpdateUI)?.updates?.filterIsInstance<AnimationConfig.Cropped.InnerBlur>()?.forEach { blurs.add(it.blur) }
            }
        }
        FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.15f, 0.5f, 0.5f))
        hint(activity)
        watch.cancel()
        assertEquals(1f, blurs.last(), 0.01f)
        // The detector smooths the face's size and place over time, so the first frames after a far one may still be far
        val stream = server.streams().single()
        repeat(20) {
            if (stream.received.count { it == Kind.QUALITY_FRAME } < 3) {
                FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.35f, 0.5f, 0.5f))
                Thread.sleep(50)
            }
        }
        assertEquals("Hold still", hint(activity))

        val result = finalState(session)
        assertTrue("$result", result is SessionState.Success)
        val received = server.streams().single().received
        assertEquals(3, received.count { it == Kind.QUALITY_FRAME })
        // Each frame goes as a PNG, as the given PngFrameEmitter encodes quality frames
        assertTrue(server.streams().single().frameImages.all { it.take(4) == listOf<Byte>(-119, 80, 78, 71) })
        assertTrue(received.containsAll(listOf(Kind.MOTION, Kind.FINISH)))
        // The reading, in g, in the motion record
        assertEquals(1f, server.streams().single().motion.flatMap { it.samples.samplesList }.single().z, 0.001f)
        // The rotation vector's reading as its quaternion, whose x, y and z go out as the sample's x, y and z
        val turn = server.streams().single().motion.flatMap { it.handSamples.samplesList }.single()
        assertEquals(listOf(0.1f, 0.2f, 0.3f), listOf(turn.x, turn.y, turn.z))
        // The telemetry carries the frame timer's rate
        val telemetry = server.streams().single().telemetry.single()
        assertTrue("$telemetry", telemetry.fieldsMap["fps"]!!.numberValue > 0)
        // The session's end closes the screen
        hint(activity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFaceThatDoesNotMoveToItsTargetSendsNoFrames() {
        val (session, activity) = startCapture()
        val camera = FrontCamera.awaitPreview(10_000)
        // A face beside the centred target, never coming closer or further
        repeat(6) { FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.35f, 0.25f, 0.5f)) }
        assertEquals("Place your face in the frame", hint(activity))
        assertEquals(0, server.streams().single().received.count { it == Kind.QUALITY_FRAME })
        assertTrue(!session.state.value.isFinal)
    }

    @Test
    fun aFirstFaceOfASelfiesSizeComesToItsTarget() {
        val (session, activity) = startCapture()
        val camera = FrontCamera.awaitPreview(10_000)
        // A first face at 0.4 of the frame's width places a larger target, half as large again
        repeat(2) { FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.4f, 0.5f, 0.5f)) }
        assertEquals("Move closer", hint(activity))
        val stream = server.streams().single()
        repeat(20) {
            if (stream.received.count { it == Kind.QUALITY_FRAME } < 3) {
                FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.65f, 0.5f, 0.5f))
                Thread.sleep(50)
            }
        }
        assertEquals("Hold still", hint(activity))
        val result = finalState(session)
        assertTrue("$result", result is SessionState.Success)
        assertEquals(3, stream.received.count { it == Kind.QUALITY_FRAME })
    }

    @Test
    fun theQualityFramesShowTheSceneAsTheCameraTookIt() {
        val (_, activity) = startCapture()
        val camera = FrontCamera.awaitPreview(10_000)
        // The scene has a white mark at its top left; the screen shows it mirrored, the server gets it as taken
        fun scene(width: Float) = FrontCamera.faceBitmap(480, 640, width, 0.5f, 0.5f).apply {
            Canvas(this).drawRect(20f, 20f, 80f, 80f, Paint().apply { color = Color.WHITE })
        }
        repeat(2) { FrontCamera.sendFrame(camera, scene(0.4f)) }
        assertEquals("Move closer", hint(activity))
        val stream = server.streams().single()
        repeat(20) {
            if (stream.received.count { it == Kind.QUALITY_FRAME } < 3) {
                FrontCamera.sendFrame(camera, scene(0.65f))
                Thread.sleep(50)
            }
        }
        val frame = stream.frameImages.first().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(listOf(480, 640), listOf(frame.width, frame.height))
        assertTrue(Color.red(frame.getPixel(50, 50)) > 200 && Color.red(frame.getPixel(frame.width - 50, 50)) < 200)
    }

    @Test
    fun aFrontCameraOfferingZoomHandsItsFramesToTheCheck() {
        // Zoom steps, as many front cameras offer: the capture's camera still starts
        FrontCamera.offersZoom = true
        val (_, activity) = startCapture()
        val camera = FrontCamera.awaitPreview(10_000)
        // The first face places the target: it is found in the camera's frames, and the zoom is left at its first step
        repeat(2) { FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.4f, 0.5f, 0.5f)) }
        assertEquals("Move closer", hint(activity))
        assertEquals(0, camera.parameters.zoom)
    }

    @Test
    fun aTabletsFrontCameraHandsItsFramesUpright() {
        // A tablet built to stand in landscape: its sensor at 0 degrees, the portrait screen on its display turned 270 degrees
        FrontCamera.installOnTablet()
        val (_, activity) = startCapture()
        val camera = FrontCamera.awaitPreview(10_000)
        repeat(2) { FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.4f, 0.5f, 0.5f)) }
        assertEquals("Move closer", hint(activity))
    }

    @Test
    fun backOnTheScreenCancelsTheSession() {
        val (session, activity) = startCapture()
        activity.onBackPressedDispatcher.onBackPressed()
        val result = finalState(session)
        assertTrue("$result", result is SessionState.Canceled)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSessionANewOneReplacedClosesItsScreenAsItEnds() {
        // A new session replaces the last one; the replaced one, cancelled, closes its screen and camera, the new one runs on
        val (replaced, first) = startCapture()
        FrontCamera.awaitPreview(10_000)
        val (session, _) = startCapture()
        replaced.cancel()
        val end = System.currentTimeMillis() + 5_000
        while (!first.isFinishing && System.currentTimeMillis() < end) hint(first)
        assertTrue(first.isFinishing)
        assertTrue(!session.state.value.isFinal)
    }

    @Test
    fun aSessionReplacedBeforeItsServerAnsweredLeavesTheNewOnesScreenUp() {
        // A session a new one replaced while its server was silent takes none of the new one's states: the new one's screen stays up
        java.net.ServerSocket(0).use { silent ->
            val listener = JalleLor.SessionListener().apply { certificatePins = setOf(server.tlsPin()) }
            JalleLor.createSession(context, "wss://127.0.0.1:${silent.localPort}/ws", "capture-token", listener).start()
            shadowOf(context as Application).nextStartedActivity
            val (session, activity) = startCapture()
            FrontCamera.awaitPreview(10_000)
            repeat(10) { hint(activity) }
            assertTrue("The new session's screen closed", !activity.isFinishing)
            assertTrue(!session.state.value.isFinal)
        }
    }

    @Test
    fun aTokenTheServerRefusesClosesTheScreen() {
        val (session, activity) = startCapture(token = "a token the server never issued")
        assertEquals("invalid_token", (finalState(session) as SessionState.Failure2).error.reason)
        // The session's end closes the screen, though capture never started
        val end = System.currentTimeMillis() + 5_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) hint(activity)
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(shadows = [FrontCamera.ShadowTakenCameraManager::class])
    fun aCameraTakenByAnotherAppWhileOpeningEndsTheSession() {
        // A camera2 device: another app takes the front camera as the capture opens it
        FrontCamera.useCamera2(context)
        val (session, activity) = startCapture()
        assertTrue(finalState(session) is SessionState.Failure2)
        // The server hears of it, and the session's end closes the screen
        val stream = server.streams().single()
        val end = System.currentTimeMillis() + 5_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) hint(activity)
        assertTrue(stream.received.contains(Kind.ABORT))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aScreenMadeAgainWhileItAsksForTheCameraOpensItOnceGranted() {
        // The app may not use the camera: the screen asks for it, and is made again (a configuration change) under the question
        shadowOf(context as Application).denyPermissions(Manifest.permission.CAMERA)
        val (session, activity) = startCapture()
        val request = shadowOf(activity).lastRequestedPermission
        val again = capture!!.recreate().get()
        // The person grants it; the answer comes to the screen made again, which opens the camera
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("${session.state.value}", !session.state.value.isFinal)
        FrontCamera.awaitPreview(10_000)
    }

    @Test
    fun aScreenHeldInLandscapeEndsTheSession() {
        val (session, activity) = startCapture(LandscapeOrientation::class.java)
        val result = finalState(session)
        assertTrue("$result", result is SessionState.Failure2)
        assertEquals("Liveness Assurance is currently only supported in portrait orientation (currently: LANDSCAPE)",
            (result as SessionState.Failure2).error.message)
        // The server hears of it
        val stream = server.streams().single()
        val end = System.currentTimeMillis() + 5_000
        while (Kind.ABORT !in stream.received && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(stream.received.contains(Kind.ABORT))
        // The session's end closes the screen
        while (!activity.isFinishing && System.currentTimeMillis() < end) hint(activity)
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(shadows = [Android7SurfaceTexture::class])
    fun theCameraStartsOnAndroid7() {
        // The manifest's minSdk is 24: on Android 7, whose SurfaceTexture has no SurfaceTexture(boolean) (API 26), the capture's camera still starts
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 24)
        try {
            val (_, activity) = startCapture()
            val camera = FrontCamera.awaitPreview(10_000)
            repeat(2) { FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(480, 640, 0.4f, 0.5f, 0.5f)) }
            assertEquals("Move closer", hint(activity))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    @Config(shadows = [RecordedSurfaceTexture::class])
    fun theSessionsEndReleasesTheCameraAndItsPreviewTexture() {
        // The person leaves: the session's end closes the camera, then releases the preview texture it drew into
        val (session, _) = startCapture()
        val camera = FrontCamera.awaitPreview(10_000)
        session.cancel()
        val end = System.currentTimeMillis() + 5_000
        while (RecordedSurfaceTexture.released.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(Shadow.extract<ShadowCamera>(camera).isReleased)
        assertEquals(RecordedSurfaceTexture.made, RecordedSurfaceTexture.released)
    }

    @Test
    fun thePreviewTakesItsSurface() {
        // The GL thread (which Robolectric doesn't start) makes the capture screen's preview surface: the preview takes it and draws
        val (_, activity) = startCapture()
        val preview = activity.requireViewById<EffectsSurfaceView>(ViewIds.progressBar)
        preview.onSurfaceCreated(null, null)
        assertTrue("The preview is not ready to draw", ReflectionHelpers.getField(preview, "ready"))
    }

    @Test
    fun theCaptureScreenKeepsTheDisplayOn() {
        // The person looks at the screen without touching it while the check runs: its window keeps the display on (throws_window.WindowController)
        val (_, activity) = startCapture()
        FrontCamera.awaitPreview(10_000)
        assertTrue("The capture screen lets the display go off", activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun theCaptureScreenLightsTheFaceAtFullBrightness() {
        // The screen's light falls on the face the camera takes: its window asks for full brightness (throws_window.WindowController)
        val (_, activity) = startCapture()
        FrontCamera.awaitPreview(10_000)
        assertEquals(1f, activity.window.attributes.screenBrightness, 0f)
    }

    /** Android 7's SurfaceTexture: below API 26 it has no SurfaceTexture(boolean), and a call to it fails as it does there. */
    @Implements(SurfaceTexture::class)
    class Android7SurfaceTexture : ShadowSurfaceTexture() {
        @RealObject
        private lateinit var texture: SurfaceTexture

        @Implementation
        protected fun __constructor__(singleBufferMode: Boolean) {
            if (Build.VERSION.SDK_INT < 26) throw NoSuchMethodError("android.graphics.SurfaceTexture.<init>(Z)V")
            Shadow.invokeConstructor(SurfaceTexture::class.java, texture, ClassParameter.from(Boolean::class.javaPrimitiveType, singleBufferMode))
        }
    }

    /** The preview textures made for a camera, and those released. */
    @Implements(SurfaceTexture::class)
    class RecordedSurfaceTexture : ShadowSurfaceTexture() {
        @RealObject
        private lateinit var texture: SurfaceTexture

        @Implementation
        protected fun __constructor__(singleBufferMode: Boolean) {
            made += texture
            Shadow.invokeConstructor(SurfaceTexture::class.java, texture, ClassParameter.from(Boolean::class.javaPrimitiveType, singleBufferMode))
        }

        @Implementation
        protected fun release() {
            released += texture
        }

        companion object {
            val made: MutableSet<SurfaceTexture> = java.util.Collections.synchronizedSet(mutableSetOf())
            val released: MutableSet<SurfaceTexture> = java.util.Collections.synchronizedSet(mutableSetOf())
        }
    }
}
