/*
 * Drives one face capture: it collects camera events in a coroutine, places a target rectangle
 * around the first face that lies fully inside the frame, then scores each later frame against
 * that target to advance checkpoints and pick a capture state. Every frame's state goes through
 * bitmapListener.evaluate (unless no face was found) and then to cameraCallback.process. The
 * fields checkpointCount and lastFrame hold all progress between frames: lastFrame being null
 * means no target has been placed yet. doStop shuts down all collaborators and releases the tone
 * generator.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioManager
import android.media.ToneGenerator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.jallelor.sdk.api.exception.DefaultMessageException
import com.jallelor.sdk.core.state3.CaptureState
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.listeners.ListenerRegistry
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session3.LivenessParameters
import com.jallelor.sdk.core.state.TargetData
import com.jallelor.sdk.core.state2.BitmapListener
import com.jallelor.sdk.core.state2.CameraCallback
import com.jallelor.sdk.core.state2.CameraEvent
import com.jallelor.sdk.core.state2.EventListener
import com.jallelor.sdk.core.state2.FaceTarget
import com.jallelor.sdk.core.state2.RectProvider
import com.jallelor.sdk.core.state2.SessionHost
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.state2.SpaceBounds
import com.jallelor.sdk.core.state2.TargetDetails
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.state2.TimestampCallback
import com.jallelor.sdk.core.state2.Tolerance
import com.jallelor.sdk.core.util.RectMath
import com.jallelor.sdk.core.util.StoppableScope
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

/**
 * Runs a face capture session: places a target for the detected face, counts the
 * checkpoints the face reaches and reports the resulting capture states.
 */
internal class FaceCheckSession(
    private val context: Context,
    private val settingsStore: SettingsStore,
    private val eventListener: EventListener,
    private val listeners: ListenerRegistry,
    private val rectProvider: RectProvider,
    private val timestampCallback: TimestampCallback,
    private val bitmapListener: BitmapListener,
    private val cameraCallback: CameraCallback,
    private val sessionHost: SessionHost,
    private val token: Token,
    pixelSet: Job,
    coroutineContext: CoroutineDispatcher = Dispatchers.Default,
) : StoppableScope(pixelSet, coroutineContext), TimedValueCallback {

    private val totalCheckpoints = 3
    private val cameraParams: LivenessParameters = token.livenessParameters
    private val frameCount: Int
    private val minSamples: Int
    private val toneGenerator: ToneGenerator?
    private var checkpointCount = 0
    private var lastFrame: TargetDetails? = null

    init {
        frameCount = cameraParams.frameCount
        // Clamped to at least 1, so a configured value of zero or below still requires one sample.
        minSamples = maxOf(1, cameraParams.minSamplesValue)
        toneGenerator = createToneGenerator()

        // Seconds are turned into milliseconds, so 2.5 seconds gives 2500.
        val totalMs = (token.livenessParameters.timeoutSeconds * 1000f).toLong()
        timestampCallback.onTimestamp(totalMs, token.livenessParameters.tickCount)
    }

    /**
     * Declared after the first init block but before the one that launches the collector, so it is
     * already assigned when handleFrame first reads it.
     */
    private var stateFlow: StateFlow<SpaceBounds?> = cameraCallback.stateFlow()

    init {
        launch {
            cameraCallback.events(totalCheckpoints).collect { event ->
                when (event) {
                    is CameraEvent.DetectionResult -> handleFrame(event)
                    is CameraEvent.Finished -> handleFinished(event)
                }
            }
        }
    }

    // The same handlers and error sink under the names JobFlowCollector calls them by.
    internal suspend fun analyzeFrame(frame: CameraEvent.DetectionResult) = handleFrame(frame)

    internal suspend fun processFrame(event: CameraEvent.Finished) = handleFinished(event)

    internal val pipeline: CameraCallback get() = cameraCallback

    /**
     * Converts the face bounds into fractions of the bitmap size. For example, a left edge of 120
     * in a bitmap 480 wide becomes 0.25. It then either places the target or tracks the face
     * against it.
     */
    private suspend fun handleFrame(frame: CameraEvent.DetectionResult) {
        val frameRect = Rect(0, 0, frame.rotatedBitmap.width, frame.rotatedBitmap.height)
        val f = frame.face.bounds
        val normalizedFrame = RectF(
            f.left / frameRect.width(),
            f.top / frameRect.height(),
            f.right / frameRect.width(),
            f.bottom / frameRect.height()
        )

        // Stays NO_FACE when the camera has not yet published bounds, and in that case evaluate is
        // skipped.
        var state = CaptureState.NO_FACE
        stateFlow.value?.let { target ->
            val faceRect = RectMath.mapRect(
                RectMath.toRect(frame.face.bounds), frameRect, target.cameraSpaceBounds, fitMode
            )
            // Gets lastFrame as it was before this frame, so it is null on the frame that places
            // the target.
            cameraCallback.onFrame(faceRect, target, lastFrame, fitMode)
            val details = lastFrame
            state = if (details == null) {
                classifyFace(frame.face, faceRect, normalizedFrame, target)
            } else {
                trackFace(faceRect, target, details)
            }
        }

        if (state != CaptureState.NO_FACE) {
            // Lenient settings or autoAdvance both ask evaluate to skip its checks.
            val skipChecks = settingsStore.isLenient() || token.livenessParameters.autoAdvance
            state = bitmapListener.evaluate(
                frame, normalizedFrame, state, checkpointCount, frameCount, minSamples, skipChecks,
                token.livenessParameters.evaluationWindow
            )
        }

        // Runs for every frame, including frames without a face.
        cameraCallback.process(state)
    }

    private suspend fun handleFinished(event: CameraEvent.Finished) {
        // Early completion applies only while no target has been placed. finish() runs in every
        // case.
        if (lastFrame == null && token.allowsEarlyCompletion && eventListener.accepts(event.result)) {
            cameraCallback.complete(event.result)
        }
        cameraCallback.finish()
    }

    /**
     * Returns NO_FACE and leaves lastFrame null when the face touches the frame edge, so the next
     * frame tries again. Otherwise it places the target, records the start vectors and counts the
     * first checkpoint.
     */
    private fun classifyFace(face: FaceRegion, faceRect: Rect, normalizedFrame: RectF, target: SpaceBounds): CaptureState {
        if (isOutOfBounds(normalizedFrame)) {
            return CaptureState.NO_FACE
        }
        val faceVector = RectMath.toVector(faceRect)
        val layout = rectProvider.computeLayout(
            faceRect, target.cameraSpaceBounds, target.screenSpaceBounds, cameraParams, normalizedFrame
        )
        val normalizedTarget = RectMath.normalize(layout.rect, target.cameraSpaceBounds)
        cameraCallback.onLayout(layout.rect, normalizedTarget)
        // Placing the target counts as a checkpoint, so tracking starts with checkpointCount at 1.
        runLoop()

        val targetRect = RectMath.scale(layout.rect, cameraParams.targetScale.toFloat())
        // Move the target up by 5% of the layout height
        targetRect.offset(0, (layout.rect.height() * -0.05).toInt())
        publishTarget(targetRect, layout.shape)

        // The weighted gap between the target and the starting face bounds how far movement can
        // count in trackFace.
        val tolerance = Tolerance(
            RectMath.toVector(targetRect).minus(faceVector).times(cameraParams.initialWeights)
        )
        lastFrame = TargetDetails(faceRect, targetRect, layout, faceVector, tolerance)

        // The center distance is divided by the camera-space width, so an offset of 0.1 means one
        // tenth of the width.
        val offset = RectMath.distance(RectMath.center(faceRect), RectMath.center(targetRect)) /
            target.cameraSpaceBounds.width()
        cameraCallback.onProgress(0.0, offset)
        return CaptureState.FACE
    }

    /**
     * Measures how far the face has moved from its start toward the target. It advances at most
     * one checkpoint per frame, then reports whether the face is finished, off center, too small
     * or too large.
     */
    private fun trackFace(faceRect: Rect, target: SpaceBounds, details: TargetDetails): CaptureState {
        // Catches frames that arrive after the count already reached frameCount.
        if (checkpointCount >= cameraParams.frameCount) {
            cameraCallback.onProgress(1.0, 0.0)
            return CaptureState.FINISHED
        }

        // Clamping to the tolerance keeps progress within the distance range that classifyFace
        // recorded.
        val movement = RectMath.toVector(faceRect)
            .minus(details.startFaceVectorMatrixInCameraSpace)
            .times(cameraParams.scaleWeights)
            .coerceIn(details.tolerance.minimum, details.tolerance.maximum)
        val progress = movement.distanceTo(details.tolerance.reference) / details.tolerance.range
        // Integer checkpointCount is multiplied before dividing, so the threshold scales linearly
        // from zero at the first checkpoint up to progressStep at frameCount - 1.
        val checkpointProgress =
            cameraParams.progressStep * checkpointCount / (cameraParams.frameCount - 1)
        // For example, a face 180 wide against a target 200 wide gives 0.9, a deviation of 0.1.
        val widthRatio = faceRect.width() * 1.0 / details.targetFaceRectInCameraSpace.width()
        val sizeDeviation = abs(1.0 - widthRatio)
        // Always at least 1. A face grown from 150 to 180 gives 1.2, and so does one shrunk from
        // 180 to 150.
        val sizeRatio = max(
            faceRect.width() * 1.0 / details.startFaceRectInCameraSpace.width(),
            details.startFaceRectInCameraSpace.width() * 1.0 / faceRect.width()
        )
        val centerOffset = RectMath.distance(RectMath.center(faceRect), RectMath.center(details.targetFaceRectInCameraSpace)) /
            target.cameraSpaceBounds.width()
        // Capped at 0.9, so 1.0 is reported only when the capture finishes.
        cameraCallback.onProgress(min(progress, 0.9), centerOffset)

        // Intermediate checkpoints need progress only, while the last one also needs the position
        // and size checks below.
        if (checkpointCount < cameraParams.frameCount - 1 && progress > checkpointProgress) {
            runLoop()
        } else if (checkpointCount == cameraParams.frameCount - 1) {
            // The last checkpoint needs the face centred and sized like the target
            if (centerOffset < cameraParams.maxCenterOffset &&
                sizeDeviation < cameraParams.maxSizeDeviation &&
                sizeRatio > cameraParams.minSizeRatio
            ) {
                runLoop()
            }
        }

        // Reaching frameCount right after runLoop on this frame finishes the capture here
        // instead of waiting for the next frame's guard at the top.
        if (checkpointCount == cameraParams.frameCount) {
            cameraCallback.onProgress(1.0, centerOffset)
            return CaptureState.FINISHED
        }
        // Centering is checked first, so an off-center face reports FACE whatever its size.
        if (centerOffset > cameraParams.maxCenterOffset) {
            return CaptureState.FACE
        }
        // A width equal to the target's falls through to TOO_CLOSE_FACE.
        if (widthRatio < 1.0) {
            return CaptureState.TOO_FAR_FACE
        }
        return CaptureState.TOO_CLOSE_FACE
    }

    /**
     * Edges that touch 0 or 1 count as out of bounds, so the face must lie strictly inside the
     * frame.
     */
    private fun isOutOfBounds(f: RectF): Boolean {
        return f.left <= 0.0f || f.top <= 0.0f || f.right >= 1.0f || f.bottom >= 1.0f
    }

    private fun publishTarget(targetRect: Rect, shape: FaceTarget.Shape) {
        // Publishes the shape by name together with how many shapes exist.
        listeners.publish(TargetData(targetRect, shape.name, FaceTarget.Shape.values().size))
    }

    /**
     * Returns null when audio is disabled or the generator cannot be created, and runLoop then
     * stays silent.
     */
    private fun createToneGenerator(): ToneGenerator? {
        return if (settingsStore.isAudioEnabled()) {
            try {
                ToneGenerator(AudioManager.STREAM_MUSIC, 100)
            } catch (_: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * The only place checkpointCount grows. trackFace compares the new value against frameCount
     * right after calling it.
     */
    private fun runLoop() {
        checkpointCount++
        // The final checkpoint plays a different tone
        toneGenerator?.startTone(if (checkpointCount == cameraParams.frameCount) 0 else 10, 50)
    }

    /**
     * The flag is ignored, and only the value is forwarded.
     */
    override suspend fun awaitValue(value: Long, flag: Boolean) = timestampCallback.awaitTimestamp(value)

    override fun doStop() {
        timestampCallback.stop()
        bitmapListener.stop()
        cameraCallback.stop()
        sessionHost.stop()
        // The tone generator is released only here.
        toneGenerator?.release()
    }

    override fun handleCoroutineException(e: Throwable) {
        // Errors from the session's coroutines reach cameraCallback wrapped with the context.
        cameraCallback.handle(DefaultMessageException(context, e))
    }

    companion object {
        /**
         * The same fit mode is used when mapping the face rectangle and when passing frames to
         * onFrame, so both use the same mapping.
         */
        private val fitMode = RectMath.MetricsSource.FIT
    }
}
