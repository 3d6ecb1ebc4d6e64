package com.jallelor.sdk

import android.graphics.SurfaceTexture
import androidx.test.core.app.ApplicationProvider
import com.jallelor.sdk.core.camera.CameraException
import com.jallelor.sdk.core.camera.CameraFacing
import com.jallelor.sdk.core.camera.CameraOpener
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.camera.ExifData
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.detection.AndroidFaceDetector
import com.jallelor.sdk.core.throws_window.RequestSpec
import facecam.sim.FrontCamera
import facecam.sim.ShadowFaceFinder
import android.util.Size
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.widget.TextView
import com.jallelor.sdk.core.activity.PortraitOrientation
import com.jallelor.sdk.core.camera.NativeBridge
import com.jallelor.sdk.core.controller.SessionController
import com.jallelor.sdk.core.state2.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FrontCamera.ShadowFrontCamera::class, ShadowFaceFinder::class])
class FaceCaptureTest {

    @Test
    fun framesOfTheFrontCameraReachTheFaceDetector() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        FrontCamera.install(context)
        val frames = LinkedBlockingQueue<FrameSource>()
        val listener = object : CameraSession.FrameListener {
            override fun onPreview(specSource: CameraSpecSource, size: Size) = println("preview $size")
            override fun onLong(frame: FrameSource) { frames.add(frame) }
            override fun onShort(exifData: ExifData) {}
            override fun onError(e: Exception) { e.printStackTrace() }
            override fun onFailure(failure: CameraSession.Failure, e: Exception) {}
            override fun onCompleted(frame: FrameSource) {}
            override fun onStart() {}
            override fun setActive(isActive: Boolean) {}
        }
        val spec = RequestSpec.RequestSpecBuilder("test", "robolectric", "front").build()
        val session = CameraOpener(spec, listener, null, CameraFacing.FRONT).openSession(context)
        session.setSurfaceTexture(SurfaceTexture(0))
        val camera = FrontCamera.awaitPreview(5000)
        FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(640, 480, 0.35f, 0.5f, 0.5f))
        val frame = frames.poll(5, TimeUnit.SECONDS)
        assertNotNull(frame)
        val bitmap = frame!!.previewBitmap
        println("bitmap ${bitmap.width}x${bitmap.height}")
        val region = AndroidFaceDetector().detectFace(bitmap)
        println("region $region")
        assertNotNull(region)
        FrontCamera.sendFrame(camera, FrontCamera.faceBitmap(640, 480, 0f, 0.5f, 0.5f))
        assertNull(AndroidFaceDetector().detectFace(frames.poll(5, TimeUnit.SECONDS)!!.previewBitmap))
    }

    @Test
    fun theCaptureScreenShowsTheHintAndBackCancels() {
        val controller = SessionController()
        SessionController.pending = controller
        controller.logFlow.value = "Move closer"
        val activity = Robolectric.buildActivity(PortraitOrientation::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Move closer", activity.requireViewById<TextView>(v4.DimensionConverter.hintText).text.toString())
        assertEquals(NativeBridge.PORTRAIT, controller.progressState.replayCache.single())
        activity.onBackPressedDispatcher.onBackPressed()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Result.Cancelled, controller.promptFlow.replayCache.single())
        assertTrue(activity.isFinishing)
    }
}
