package com.jallelor.sdk.core.defaults

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Build
import android.util.Size
import android.view.WindowManager
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.abstract_feedback.CaptureSettings
import com.jallelor.sdk.core.abstract_feedback.FaceHintMapper
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.camera.CameraFacing
import com.jallelor.sdk.core.camera.CameraOpener
import com.jallelor.sdk.core.camera.CameraSession
import com.jallelor.sdk.core.camera.CameraSpecSource
import com.jallelor.sdk.core.colour.ColourSequence
import com.jallelor.sdk.core.colour.FlashConfig
import com.jallelor.sdk.core.config2.ColorFormat
import com.jallelor.sdk.core.config2.VideoConfig
import com.jallelor.sdk.core.config2.Wrapper
import com.jallelor.sdk.core.camera.ExifData
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.camera.NativeBridge
import com.jallelor.sdk.core.controller.SessionController
import com.jallelor.sdk.core.detection.AndroidFaceDetector
import com.jallelor.sdk.core.extends_.BitmapFilters
import com.jallelor.sdk.core.extends_.Buffer2
import com.jallelor.sdk.core.flow.CameraEventHandler
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.flow2.SessionState
import com.jallelor.sdk.core.abstract_feedback.SessionController as FeedbackController
import com.jallelor.sdk.core.instanceof_chars.SessionHolder
import com.jallelor.sdk.core.listeners.LifecycleListener
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.providers.ProviderPair
import com.jallelor.sdk.core.quality.Frame
import com.jallelor.sdk.core.quality.Key2
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session3.LivenessParameters
import com.jallelor.sdk.core.session3.ScoreCalculator
import com.jallelor.sdk.core.session3.SessionLauncher
import com.jallelor.sdk.core.state.ValueHolder
import com.jallelor.sdk.core.state2.BitmapListener
import com.jallelor.sdk.core.state2.CameraCallback
import com.jallelor.sdk.core.state2.CropRectLA
import com.jallelor.sdk.core.state2.DetectionResult
import com.jallelor.sdk.core.state2.FaceDetection
import com.jallelor.sdk.core.state2.FaceTarget
import com.jallelor.sdk.core.state2.FlagSet
import com.jallelor.sdk.core.state2.Message
import com.jallelor.sdk.core.state2.QualityFrameData
import com.jallelor.sdk.core.state2.RectProvider
import com.jallelor.sdk.core.state2.SessionHost
import com.jallelor.sdk.core.state2.SpaceBounds
import com.jallelor.sdk.core.state2.TargetDetails
import com.jallelor.sdk.core.state2.TargetStates
import com.jallelor.sdk.core.state2.UiEvent
import com.jallelor.sdk.core.state2.UiStateListener
import com.jallelor.sdk.core.state3.CaptureState
import com.jallelor.sdk.core.state3.FaceDirection
import com.jallelor.sdk.core.throws_window.RequestSpec
import com.jallelor.sdk.core.util.ArrayConverter
import com.jallelor.sdk.core.util.BitmapOps
import com.jallelor.sdk.core.util.FlowStates
import com.jallelor.sdk.core.util.SimpleNameHelper
import java.io.ByteArrayOutputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import com.jallelor.sdk.api.JalleLor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import v4.Strings

/**
 * The capture side of a session. Once the server has accepted the start, it opens the front camera
 * under the capture screen the session's manager opened. Each frame's face is found and handed to
 * the session's FaceCheckSession, which places the target on the first face and follows the face to
 * it; this presenter is its camera callback (the target's bounds, the states it reaches) and its
 * bitmap check (the face's size, light and place on the frame). The hint goes to the screen and the
 * motion record; once the face has reached its target, ready frames go to the server as quality
 * frames until it has enough, then the motion record, telemetry and the end of capture. The
 * session's end closes the screen and the camera; a camera error, or a screen that is not in
 * portrait, ends the session with its failure.
 */
class FaceCapturePresenter(internal val context: Context, private val session: SessionImpl) : CameraSession.FrameListener,
    CameraCallback, BitmapListener {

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
    /** The motion record: the sensors' readings and the hints shown, reported to the server as the capture goes. */
    private var motion: FeedbackController? = null
    private var screen: SessionController? = null
    private var camera: CameraSession? = null
    /** The camera's preview texture, released once the closed camera has let it go. */
    private var previewTexture: SurfaceTexture? = null
    private var framesSent = 0
    private var frameCount = 0
    private val startedAt = System.currentTimeMillis()

    /** The camera's preview size, the screen's orientation and its size, as they become known. */
    internal val previewSize = MutableStateFlow<Size?>(null)
    internal val nativeBridge = MutableStateFlow<NativeBridge?>(null)
    internal val windowSize = MutableStateFlow<Size?>(null)
    /** The camera's spec and its sensor orientation in degrees. */
    internal val cameraSpec = MutableStateFlow<CameraSpecSource?>(null)
    internal val sensorOrientation = MutableStateFlow<Int?>(null)

    /** The camera's debug labels: its preview and the screen's size, and its SDK. */
    internal val cameraInfo = CameraController()

    /** The frame's bounds and the screen's, from the three above (FrameStreamLambda). */
    internal val caseState = MutableStateFlow<SpaceBounds?>(null)

    /** The motion sensors' readings, the period they are sampled at (microseconds; 0 for none) and their errors. */
    private val sensorEvents = MutableSharedFlow<Any?>(extraBufferCapacity = 64)
    private val sensorPeriod = MutableStateFlow<Any?>(0L)
    private val sensorErrors = MutableSharedFlow<Any?>(extraBufferCapacity = 8)

    /** The face check of this capture, and each frame's face as it takes them. */
    private var check: FaceCheckSession? = null
    private val detections = MutableSharedFlow<DetectionResult>()
    /** How many faces the check has judged: a frame waits for its own. */
    private val judged = MutableStateFlow(0)
    /** What the last frame's own checks found. */
    private var direction = FaceDirection.NO_FACE
    private var lastPicture: Bitmap? = null

    /** The target in camera space and on the frame (0 to 1), and the capture's progress towards it. */
    internal val cropRectFlow = MutableStateFlow<CropRectLA?>(null)
    private val progress = MutableSharedFlow<TargetStates.CoordinatePair>(replay = 1)

    fun start() {
        // The state the previous session left; this session's own states come after it.
        val before = SessionLauncher.getSessionState().value
        scope.launch {
            // A new session replacing this one before it started ends this capture too: the states after it are the new one's
            val first = SessionLauncher.getSessionState().first { SessionLauncher.getSession() !== session || it !== before && (it is SessionState.Progress || it.isFinal) }
            val replaced = SessionLauncher.getSession() !== session
            // The session's manager opened the screen; its link takes the hints, and the session's end closes it.
            screen = if (replaced) session.getActiveClient()?.screen else SessionLauncher.getSessionManager()?.screen
            if (!first.isFinal && !replaced) {
                screen?.let { launch { NativeFlow(it.progressState).collect(OrientationCollector(this@FaceCapturePresenter)) } }
                screen?.let { link ->
                    launch { link.progressState.collect { nativeBridge.value = it } }
                    launch { link.screenSize.collect { windowSize.value = it } }
                }
                launch { FrameStreamLambda(this@FaceCapturePresenter).run() }
                // The screen's blur and crop area follow the capture's progress and target
                screen?.let { CaptureSession(it.errorFlow, progress, cropRectFlow, previewSize, sensorOrientation).start(this) }
                check = startCheck()
                launch {
                    // The spec, preview size and screen size make one CameraSession for the labels
                    @Suppress("UNCHECKED_CAST")
                    val toSession = StartSessionCoroutine(Continuation(EmptyCoroutineContext) {})
                        as suspend (CameraSpecSource, Size, Size) -> CameraController.CameraSession
                    combine(cameraSpec.filterNotNull(), previewSize.filterNotNull(), windowSize.filterNotNull(), toSession)
                        .collect { CameraInfoCollector(cameraInfo)(it) }
                }
                // A failure of the motion sensors' parts ends the session as a camera error does
                launch { CollectLambda(this@FaceCapturePresenter).invoke(this) }
                launch {
                    // Where the app can't use the camera the screen asks for it: it opens once answered (refused, the open fails)
                    if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) screen?.permitted?.first { it != null }
                    try {
                        openCamera()
                        CameraStatusLambda(cameraInfo)(camera?.api)
                    } catch (e: Exception) {
                        // Without a camera the screen stays as it is; the person can go back.
                        AppLogger.warn(SimpleNameHelper.nameOf(this@FaceCapturePresenter), "No camera: $e")
                    }
                }
                // The states are the latest session's: a new session replacing this one ends this capture
                SessionLauncher.getSessionState().first { it.isFinal || SessionLauncher.getSession() !== session }
            }
            close()
        }
    }

    private fun openCamera() {
        val spec = RequestSpec.RequestSpecBuilder(null, null, null).build()
        // The preview's texture; the screen's GL view draws from it where there is one.
        val texture = if (Build.VERSION.SDK_INT >= 26) SurfaceTexture(false) else SurfaceTexture(0)
        // The camera's zoom is chosen by the spec's calculator, as the given SessionController builds one
        val opened = CameraOpener(spec, this, ScoreCalculator(spec), CameraFacing.FRONT).openSession(context).also {
            it.setSurfaceTexture(texture)
        }
        // A capture that closed while its camera opened (its screen left) found no camera to close: it closes here
        synchronized(this) { if (scope.coroutineContext.job.isActive) { camera = opened; previewTexture = texture } else opened.postToCameraThread(texture::release) }
    }

    private suspend fun close() {
        check?.stop()
        motion?.stop()
        flow.cancel()
        screen?.errorFlow?.emit(UiEvent.Idle)
        synchronized(this) { val texture = previewTexture; camera?.postToCameraThread { texture?.release() }; camera = null; scope.cancel() }
    }

    override fun onPreview(specSource: CameraSpecSource, size: Size) {
        screen?.sizingFlow?.value = size
        cameraSpec.value = specSource
        sensorOrientation.value = specSource.sensorOrientation
        previewSize.value = size
    }

    /** The capture flow's state machine: each camera frame goes through it to its work here. */
    private val flow = object : CoreStateMachine(CoreStateMachine.Config { check != null }) {
        override suspend fun startSession(frameSource: FrameSource) = examine(frameSource)

        override suspend fun resumeSession(frameSource: FrameSource) = examine(frameSource)

        // This capture has no flash sequence and no state watch: nothing here makes their side effects
        override suspend fun observeStates() {}

        override suspend fun processEvent(event: CoreStateMachine.DoEvents.DoIfEvent?) {}
    }

    override fun onLong(frame: FrameSource) {
        // The camera's thread waits while the flow's dispatcher does the frame's work
        runBlocking {
            EmitHandler(flow).emit(frame)
            flow.coroutineContext.job.children.forEach { it.join() }
        }
    }

    private suspend fun examine(frame: FrameSource) {
        val taken = frame.previewBitmap ?: return
        val picture = upright(taken)
        frameCount++
        val face = processor.process(picture)
        if (face == null || check == null) {
            direction = FaceDirection.NO_FACE
            applyState(CaptureState.NO_FACE)
            return
        }
        lastPicture = taken
        // The check judges the face on its own thread; the frame waits for its state
        val before = judged.value
        withTimeoutOrNull(2_000) {
            detections.emit(FaceDetection.Face(picture, face))
            judged.first { it > before }
        }
    }

    /**
     * The frame as the person stands in it: the sensor's picture turned (turn) and mirrored, as the
     * screen shows it and as the check's camera space (PreviewSizeCollector) and its rotatedBitmap take it.
     */
    private fun upright(picture: Bitmap): Bitmap =
        BitmapOps.rotate(picture, NativeBridge.onSave(turn()))

    /** A front camera's picture turns by its sensor's orientation and the display's rotation (a tablet's portrait screen). */
    @Suppress("DEPRECATION")
    private fun turn(): Int = (sensorOrientation.value ?: 0) + 90 * (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation

    /**
     * A frame for the server: the sensor's picture turned upright, not mirrored as the screen shows it,
     * as the given PngFrameEmitter renders a quality frame (no mirror).
     */
    private fun asTaken(picture: Bitmap): Bitmap =
        BitmapOps.rotateWithMirror(picture, NativeBridge.onSave(turn()), false)

    /** The hint, and once the face has reached its target, the frame for the server. */
    private suspend fun show(state: FaceHints.FaceState, picture: Bitmap?) {
        motion?.awaitSession(state)
        screen?.logFlow?.value = context.getString(hintText(state))
        val manager = SessionLauncher.getSessionManager() ?: return
        if (state == FaceHints.FaceState.Ready && picture != null && framesSent < QUALITY_FRAMES) {
            manager.post(Message.ClientQualityFrame(QualityFrameData(png(asTaken(picture)))))
            framesSent++
            if (framesSent == QUALITY_FRAMES) {
                // The motion record's last report, the capture's figures, then its end
                motion?.let { it.resetView(); it.waitForAsyncResult() }
                val seconds = (System.currentTimeMillis() - startedAt) / 1000.0
                val telemetry = JSONObject().put("frames", frameCount).put("seconds", seconds)
                frameRates?.takeIf { it.count > 0 }?.let { telemetry.put("fps", it.first).put("fps_min", it.second).put("fps_max", it.third) }
                frameTimes?.takeIf { it.count > 0 }?.let { telemetry.put("frame_seconds", it.first) }
                manager.post(Message.SendTelemetry(telemetry))
                manager.finishCapture()
            }
        }
    }

    /** The face check, with this presenter as its camera callback, bitmap check and target placer. */
    private fun startCheck(): FaceCheckSession {
        // The motion sensors' readings, sampled at the period the sample clock sets while it takes them
        val sensors = SensorSampler(context, SensorTypes(MOTION_SENSORS), sensorEvents, MutableStateFlow(null), sensorErrors, sensorPeriod, scope.coroutineContext[Job]!!)
        motion = FeedbackController(sensors, sensorPeriod, sensorErrors, sensorEvents, scope.coroutineContext[Job]!!).also {
            it.configure(CaptureSettings.createDefault()) { report -> SessionLauncher.getSessionManager()?.post(Message.ClientMotion(report)) }
        }
        val sampler = SensorSampler2(sensors, sensorPeriod, sensorErrors, sensorEvents, scope.coroutineContext[Job]!!)
        return FaceCheckSession(
            context, SessionHolder(context), ThrottleGate(), CameraEventHandler(ProviderPair(ValueHolder(), ValueHolder())),
            RectProvider { faceRect, cameraBounds, _, parameters, _ -> placeTarget(faceRect, cameraBounds, parameters) },
            sampler, this, this, host, captureToken(), scope.coroutineContext[Job]!!
        )
    }

    /**
     * The target: a rect centred on the camera's frame, as tall as the face is for its width. A first face
     * narrower than the large-face threshold (of the frame's width) gets a larger target, at least
     * minLargerTarget of the frame's width and the final size ratio times the face's width; a wider one a
     * smaller target, at most maxSmallerTarget and the face's width over that ratio. So the face that comes
     * across its target, as the hints lead it, has changed its size by that ratio.
     */
    private fun placeTarget(faceRect: Rect, cameraBounds: Rect, parameters: LivenessParameters): FaceTarget {
        val face = faceRect.width().toDouble() / cameraBounds.width()
        val share = if (face < parameters.largeFaceThreshold) maxOf(parameters.minLargerTarget, face * parameters.minSizeRatio)
            else minOf(parameters.maxSmallerTarget, face / parameters.minSizeRatio)
        val width = (cameraBounds.width() * share).toFloat()
        val height = width * faceRect.height() / faceRect.width().coerceAtLeast(1)
        val rect = RectF(cameraBounds.exactCenterX() - width / 2, cameraBounds.exactCenterY() - height / 2,
            cameraBounds.exactCenterX() + width / 2, cameraBounds.exactCenterY() + height / 2)
        return FaceTarget(Rect().also { rect.round(it) }, FaceTarget.Shape.OVAL)
    }

    // CameraCallback: what FaceCheckSession reports of the target and the face

    override fun frameFlow(): StateFlow<SpaceBounds?> = caseState

    override fun flowFor(index: Int): SharedFlow<DetectionResult> = detections

    override fun updateRects(faceRect: Rect, targetRect: RectF) {
        cropRectFlow.value = CropRectLA(faceRect, targetRect)
    }

    override fun onTargetUpdate(faceRect: Rect?, bounds: SpaceBounds, details: TargetDetails?, metricsSource: ArrayConverter.MetricsSource) {}

    override fun setTargetOffset(x: Double, y: Double) {
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = EmitSamplesContinuation(this, x, y, null) as suspend CoroutineScope.() -> Unit)
    }

    override fun onError(exception: JalleLorException) = dispatch(exception)

    // Nothing to wait for at the end of the frames: the presenter ends the capture itself
    override suspend fun awaitStart(): Any? = Unit

    /** A frame the check takes as it is: it goes to the server. */
    override suspend fun processFrame(frameSource: FrameSource): Any? {
        show(FaceHints.FaceState.Ready, frameSource.previewBitmap)
        return Unit
    }

    /** The state the check left the face in: the hint, and the frame once the face has reached its target. */
    override suspend fun applyState(state: CaptureState): Any? {
        val shown = when (state) {
            CaptureState.NO_FACE -> FaceDirection.NO_FACE
            CaptureState.TOO_FAR_FACE -> FaceDirection.TOO_FAR
            CaptureState.TOO_CLOSE_FACE -> FaceDirection.TOO_CLOSE
            // Placed but not on its target: to be placed in the frame, unless the frame's own checks ask more
            CaptureState.FACE -> if (direction == FaceDirection.READY) FaceDirection.NO_FACE else direction
            CaptureState.FINISHED -> FaceDirection.READY
        }
        FaceHintMapper.hintFor(shown)?.let { show(it, if (state == CaptureState.FINISHED) lastPicture else null) }
        judged.value++
        return Unit
    }

    // BitmapListener: the frame's own checks, unless the settings skip them

    override fun cropFace(face: FaceDetection.Face, bounds: RectF, state: CaptureState, checkpoint: Int, frameCount: Int,
                          minSamples: Int, skipChecks: Boolean, window: Int): CaptureState {
        direction = if (skipChecks) FaceDirection.READY else judge(face.rotatedBitmap, face.face)
        return when (direction) {
            FaceDirection.READY -> state
            FaceDirection.NO_FACE -> CaptureState.NO_FACE
            FaceDirection.TOO_FAR -> CaptureState.TOO_FAR_FACE
            FaceDirection.TOO_CLOSE -> CaptureState.TOO_CLOSE_FACE
            else -> CaptureState.FACE
        }
    }

    override fun stop() {}

    /** The capture's host as the check sees it: it stops with the check. */
    private val host = object : SessionHost {
        override val snapshot = object : UiStateListener {
            override fun updateUiState(uiState: JalleLor.UIState) {}
            override fun onEvent(event: SessionState) {}
        }
        override val snapshotFlow = FlagSet()
        override val clockFlow = MutableStateFlow<Any?>(null)
        override val tokenFlow = MutableStateFlow<Any?>(null)
        override val logFlow = MutableStateFlow<Any?>(null)
        override val progressState = MutableSharedFlow<Any?>()
        override val previewState = MutableSharedFlow<Any?>()
        override val frameFlow = MutableStateFlow<Any?>(null)
        override val promptFlow = MutableStateFlow<Any?>(null)
        override val statusFlow = MutableStateFlow<Any?>(null)
        override val captureState = MutableSharedFlow<Any?>()
        override val resultState = MutableSharedFlow<Any?>()
        override val errorFlow = MutableStateFlow<Any?>(null)
        override val tracker = SessionConfig.IconHolder()
        override val frameSource = object : com.jallelor.sdk.core.listeners.FrameSource {
            override suspend fun readFrame(flowStates: FlowStates): Any? = frameRates
            override fun getFrameRate(): Float = frameRates?.first?.toFloat() ?: 0f
        }
        override val settings = SessionHolder(context)
        override fun startCapture() {}
        override fun stopCapture() {}
        override fun reset() {}
        override fun finish() {}
        override val isActive: Boolean get() = check?.job?.isActive == true
        override fun stop() {}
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

        /** The motion sensors sampled: accelerometer, linear acceleration, gyroscope, gravity and rotation vector. */
        private val MOTION_SENSORS = setOf(1, 10, 4, 9, 11)

        /** The face's size (its eye distance times 2.4, over the frame's shorter side) that is close enough and not too close. */
        const val MIN_FACE_SIZE = 0.3
        const val MAX_FACE_SIZE = 0.8

        /** The motion sensors' parts' failures, as CollectLambda collects them. */
        @Suppress("UNCHECKED_CAST")
        internal fun constFlowOf(owner: FaceCapturePresenter): SharedFlow<Throwable> = owner.sensorErrors as SharedFlow<Throwable>

        /** The face's progress towards the target, as EmitSamplesContinuation emits it. */
        internal fun flowOf(owner: FaceCapturePresenter): MutableSharedFlow<TargetStates.CoordinatePair> = owner.progress

        /**
         * The capture settings this client takes when the server sends none: a liveness check with two
         * checkpoints (the target placed, then reached: centred within a tenth of the frame's width, its
         * width within a quarter of the target's, and half as large again, or smaller, than at the start),
         * the recording's default video settings and no flash. A first face under half the frame's width
         * gets a target at least 0.4 of it, a wider one a target at most 0.4 of it (placeTarget): with the
         * faces the capture accepts (MIN_FACE_SIZE to MAX_FACE_SIZE), each target lies between them, so the
         * face can come to it.
         */
        private fun captureToken(): Token = Token(
            "liveness", Key2(), ColourSequence(""), null, "", Buffer2(arrayOf()), Frame.LIVENESS,
            Wrapper(ColorFormat.AVC, VideoConfig()), FlashConfig(1f, 1, 0, 0, 0, 0, 0, 0, 0),
            LivenessParameters(0.1, 2, 0.1, 1.5, LivenessParameters.defaultWeights, 0.5, 0.25, 0.5, 3, 5,
                0.0, 0.4, 0.4, 1.0, false, 5),
            CaptureSettings.createDefault(), null, false, true, false, null, false, null
        )

        /** The face's mean brightness (0 to 255) above which it is too bright to judge. */
        const val MAX_FACE_LUMA = 230

        internal fun judge(picture: Bitmap, face: FaceRegion?): FaceDirection {
            if (face == null) return FaceDirection.NO_FACE
            if (face.size < MIN_FACE_SIZE) return FaceDirection.TOO_FAR
            if (face.size > MAX_FACE_SIZE) return FaceDirection.TOO_CLOSE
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

        /** A quality frame as the given PngFrameEmitter encodes one: PNG, lossless. */
        private fun png(picture: Bitmap): ByteArray =
            ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}
