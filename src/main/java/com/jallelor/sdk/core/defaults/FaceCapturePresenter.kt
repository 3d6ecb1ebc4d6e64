package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.abstract_feedback.CaptureSettings
import com.jallelor.sdk.core.abstract_feedback.FaceHintMapper
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.camera.CameraFacing
import com.jallelor.sdk.core.camera.CameraOpener
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.camera.ExifData
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.camera.NativeBridge
import com.jallelor.sdk.core.controller.SessionController
import com.jallelor.sdk.core.detection.AndroidFaceDetector
import com.jallelor.sdk.core.extends_.BitmapFilters
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.frames.DefaultProcessorFactory
import com.jallelor.sdk.core.listeners.LifecycleListener
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.QualityFrameData
import com.jallelor.sdk.core.state2.SpaceBounds
import com.jallelor.sdk.core.state2.UiEvent
import com.jallelor.sdk.core.state3.FaceDirection
import com.jallelor.sdk.core.throws_window.RequestSpec
import com.jallelor.sdk.core.util.FlowStates
import com.jallelor.sdk.core.util.SimpleNameHelper
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import v4.Strings

/**
 * The capture side of a session. Once the server has accepted the start, it opens the front camera
 * under the capture screen the session's manager opened. Each frame's face is found and judged
 * (none, too far, too close, too bright, off centre, or ready); the hint goes to the screen and the
 * motion record, and ready frames go to the server as quality frames until it has enough, then the
 * motion record, telemetry and the end of capture. The session's end closes the screen and the
 * camera; a camera error, or a screen that is not in portrait, ends the session with its failure.
 */
class FaceCapturePresenter(internal val context: Context, private val session: SessionImpl) : CameraSession.FrameListener {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /** The frame timer's figures after the last frame: seconds a frame, and frames a second. */
    private var frameTimes: FlowStates? = null
    private var frameRates: FlowStates? = null

    /** Finds each frame's face and times the frames. */
    private val processor = BitmapProcessor(object : LifecycleListener {
        // The start, stop and reset of each frame's processing ask nothing here
        override fun onStart() {}

        override fun onStop() {}

        override fun onReset() {}

        override suspend fun onProcess(fromState: FlowStates, toState: FlowStates): Any? {
            frameTimes = fromState
            frameRates = toState
            return null
        }
    }, AndroidFaceDetector())
    private val hints: FaceHints = DefaultProcessorFactory().createProcessor(CaptureSettings.createDefault())
    private var screen: SessionController? = null
    private var camera: CameraSession? = null
    private var framesSent = 0
    private var frameCount = 0
    private val startedAt = System.currentTimeMillis()

    /** The camera's preview size, the screen's orientation and its size, as they become known. */
    internal val previewSize = MutableStateFlow<Size?>(null)
    internal val nativeBridge = MutableStateFlow<NativeBridge?>(null)
    internal val windowSize = MutableStateFlow<Size?>(null)

    /** The frame's bounds and the screen's, from the three above (FrameStreamLambda). */
    internal val caseState = MutableStateFlow<SpaceBounds?>(null)

    fun start() {
        // The state the previous session left; this session's own states come after it.
        val before = SessionLauncher.getSessionState().value
        scope.launch {
            val first = SessionLauncher.getSessionState().first { it !== before && (it is SessionState.Progress || it.isFinal) }
            if (!first.isFinal) {
                // The session's manager opened the screen; its link takes the hints.
                screen = SessionLauncher.getSessionManager()?.screen
                screen?.let { launch { NativeFlow(it.progressState).collect(OrientationCollector(this@FaceCapturePresenter)) } }
                screen?.let { link ->
                    launch { link.progressState.collect { nativeBridge.value = it } }
                    launch { link.screenSize.collect { windowSize.value = it } }
                }
                launch { FrameStreamLambda(this@FaceCapturePresenter).run() }
                try {
                    openCamera()
                } catch (e: Exception) {
                    // Without a camera the screen stays as it is; the person can go back.
                    AppLogger.warn(SimpleNameHelper.nameOf(this@FaceCapturePresenter), "No camera: $e")
                }
                SessionLauncher.getSessionState().first { it.isFinal }
            }
            close()
        }
    }

    private fun openCamera() {
        val spec = RequestSpec.RequestSpecBuilder(null, null, null).build()
        camera = CameraOpener(spec, this, null, CameraFacing.FRONT).openSession(context).also {
            // The preview's texture; the screen's GL view draws from it where there is one.
            it.setSurfaceTexture(SurfaceTexture(false))
        }
    }

    private suspend fun close() {
        screen?.errorFlow?.emit(UiEvent.Idle)
        camera?.postToCameraThread { }
        camera = null
        scope.cancel()
    }

    override fun onPreview(specSource: CameraSpecSource, size: Size) {
        screen?.sizingFlow?.value = size
        previewSize.value = size
    }

    override fun onLong(frame: FrameSource) {
        val picture = frame.previewBitmap ?: return
        frameCount++
        val direction = judge(picture, runBlocking { processor.process(picture) })
        val hint = FaceHintMapper.hintFor(direction) ?: return
        hints.handleState(hint)
        screen?.logFlow?.value = context.getString(hintText(hint))
        val manager = SessionLauncher.getSessionManager() ?: return
        if (hint == FaceHints.FaceState.Ready && framesSent < QUALITY_FRAMES) {
            manager.post(Message.ClientQualityFrame(QualityFrameData(jpeg(picture))))
            framesSent++
            if (framesSent == QUALITY_FRAMES) {
                // The motion record with the hints shown, the capture's figures, then its end
                manager.post(Message.ClientMotion(hints.createReport()))
                val seconds = (System.currentTimeMillis() - startedAt) / 1000.0
                val telemetry = JSONObject().put("frames", frameCount).put("seconds", seconds)
                frameRates?.takeIf { it.count > 0 }?.let { telemetry.put("fps", it.first).put("fps_min", it.second).put("fps_max", it.third) }
                frameTimes?.takeIf { it.count > 0 }?.let { telemetry.put("frame_seconds", it.first) }
                manager.post(Message.SendTelemetry(telemetry))
                manager.finishCapture()
            }
        }
    }

    override fun onShort(exifData: ExifData) {}

    override fun onError(e: Exception) {
        AppLogger.warn(SimpleNameHelper.nameOf(this), "Camera error: $e")
        scope.launch { ErrorEmitter(this@FaceCapturePresenter).emit(e) }
    }

    /** The capture can't go on: the session ends with this failure, and the server hears of it. */
    fun dispatch(failure: JalleLorException) {
        SessionLauncher.getSessionManager()?.post(Message.SendClaimAbort(failure)) ?: session.cancel()
    }

    fun onCameraFailed(failure: JalleLorException) = dispatch(failure)

    override fun onFailure(failure: CameraSession.Failure, e: Exception) {
        AppLogger.warn(SimpleNameHelper.nameOf(this), "Camera failure $failure: $e")
    }

    override fun onCompleted(frame: FrameSource) {}

    override fun onStart() {}

    override fun setActive(isActive: Boolean) {}

    companion object {
        /** Ready frames the server is sent before the capture ends. */
        const val QUALITY_FRAMES = 3

        /** The face's size (its eye distance times 2.4, over the frame's shorter side) that is close enough and not too close. */
        const val MIN_FACE_SIZE = 0.3
        const val MAX_FACE_SIZE = 0.8

        /** The face's mean brightness (0 to 255) above which it is too bright to judge. */
        const val MAX_FACE_LUMA = 230

        internal fun judge(picture: Bitmap, face: FaceRegion?): FaceDirection {
            if (face == null) return FaceDirection.NO_FACE
            if (face.confidence < MIN_FACE_SIZE) return FaceDirection.TOO_FAR
            if (face.confidence > MAX_FACE_SIZE) return FaceDirection.TOO_CLOSE
            if (meanLuma(picture, face) > MAX_FACE_LUMA) return FaceDirection.TOO_BRIGHT
            // Up and down: the face's height, the frame's height and the face's centre
            return BitmapFilters.dispatch(
                arrayOf<Any>(face.bounds.height(), picture.height.toFloat(), face.bounds.centerY()),
                949579566, -949579564, System.currentTimeMillis().toInt()
            ) as FaceDirection
        }

        private fun meanLuma(picture: Bitmap, face: FaceRegion): Int {
            val left = face.bounds.left.toInt().coerceIn(0, picture.width - 1)
            val top = face.bounds.top.toInt().coerceIn(0, picture.height - 1)
            val right = face.bounds.right.toInt().coerceIn(left + 1, picture.width)
            val bottom = face.bounds.bottom.toInt().coerceIn(top + 1, picture.height)
            var sum = 0L
            var count = 0
            for (y in top until bottom step 4) {
                for (x in left until right step 4) {
                    val c = picture.getPixel(x, y)
                    sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000
                    count++
                }
            }
            return if (count == 0) 0 else (sum / count).toInt()
        }

        private fun hintText(state: FaceHints.FaceState): Int = when (state) {
            FaceHints.FaceState.NoFaceFound -> Strings.hint_no_face
            FaceHints.FaceState.MoveCloser -> Strings.hint_move_closer
            FaceHints.FaceState.MoveFurther -> Strings.hint_move_further
            FaceHints.FaceState.TooBright -> Strings.hint_too_bright
            else -> Strings.hint_ready
        }

        private fun jpeg(picture: Bitmap): ByteArray =
            ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }
}
