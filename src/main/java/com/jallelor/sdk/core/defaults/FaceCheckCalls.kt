package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.graphics.RectF
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.camera.FrameSource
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
import com.jallelor.sdk.core.state2.SpaceBounds
import com.jallelor.sdk.core.state2.TargetDetails
import com.jallelor.sdk.core.state2.Tolerance
import com.jallelor.sdk.core.state2.Transform
import com.jallelor.sdk.core.state3.CaptureState
import com.jallelor.sdk.core.util.DoubleVector
import com.jallelor.sdk.core.util.RectMath
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

// FaceCheckSession's calls on its collaborators, under the names it uses, handed on to the
// members the collaborators declare.

@Suppress("UNCHECKED_CAST")
internal fun CameraCallback.stateFlow(): StateFlow<SpaceBounds?> = frameFlow() as StateFlow<SpaceBounds?>

internal fun CameraCallback.events(index: Int): SharedFlow<*> = flowFor(index)

internal fun CameraCallback.onFrame(faceRect: Rect, target: SpaceBounds, details: TargetDetails?, source: RectMath.MetricsSource) =
    onTargetUpdate(faceRect, target, details, source)

internal fun CameraCallback.onLayout(faceRect: Rect, targetRect: RectF) = updateRects(faceRect, targetRect)

internal fun CameraCallback.onProgress(x: Double, y: Double) = setTargetOffset(x, y)

internal fun CameraCallback.handle(exception: JalleLorException) = onError(exception)

internal fun CameraCallback.handleError(exception: JalleLorException) = onError(exception)

internal suspend fun CameraCallback.process(state: CaptureState): Any? = applyState(state)

internal suspend fun CameraCallback.complete(result: FrameSource): Any? = processFrame(result)

internal suspend fun CameraCallback.finish(): Any? = awaitStart()

internal fun BitmapListener.evaluate(
    frame: CameraEvent.DetectionResult, bounds: RectF, state: CaptureState, checkpoint: Int, frameCount: Int,
    minSamples: Int, skipChecks: Boolean, window: Int
): CaptureState = cropFace(frame, bounds, state, checkpoint, frameCount, minSamples, skipChecks, window)

internal fun RectProvider.computeLayout(
    faceRect: Rect, cameraBounds: Rect, screenBounds: Rect, parameters: LivenessParameters, frame: RectF
): FaceTarget = computeTarget(faceRect, cameraBounds, screenBounds, parameters, frame)

internal fun ListenerRegistry.publish(target: TargetData) = addListener(target)

internal fun EventListener.accepts(source: FrameSource): Boolean = EventListener.Dispatcher(this, source)

// DoubleVector's methods reach the routines their keys pick, not the ones their names say:
// subtract gives the element-wise minimum, multiply the element-wise maximum, max the element-wise
// product and min the difference. These hand on by what each computes.

internal fun DoubleVector.minus(other: DoubleVector): DoubleVector = min(other)

internal fun DoubleVector.times(other: DoubleVector): DoubleVector = max(other)

internal fun DoubleVector.coerceIn(minimum: DoubleVector, maximum: DoubleVector): DoubleVector = multiply(minimum).subtract(maximum)

internal fun DoubleVector.distanceTo(other: DoubleVector): Double = min(other).norm()

/** The low corner of the box between the start (zero) and the target's offset (Transform's first). */
internal val Tolerance.minimum: DoubleVector get() = getFirst()

/** The high corner of the box between the start (zero) and the target's offset (Transform's second). */
internal val Tolerance.maximum: DoubleVector get() = getSecond()

/** Where a face's movement is measured from: the start, zero. */
internal val Tolerance.reference: DoubleVector get() = Transform.ZERO

/** The offset's length: a movement this far has reached the target. */
internal val Tolerance.range: Double get() = getScale()

internal val TargetDetails.tolerance: Tolerance get() = targetVector

internal val Token.livenessParameters: LivenessParameters get() = session

// The liveness parameters under the names the capture reads them by.
internal val LivenessParameters.timeoutSeconds: Float get() = locoUpdateInterval
internal val LivenessParameters.tickCount: Int get() = durationOfPause
internal val LivenessParameters.minSamplesValue: Int get() = maximumMotionUpdatesPerCheckpoint
internal val LivenessParameters.evaluationWindow: Int get() = frameSelectionWindow
internal val LivenessParameters.autoAdvance: Boolean get() = isEnableLongerLAPause
internal val LivenessParameters.targetScale: Double get() = cropRectScale
internal val LivenessParameters.initialWeights: DoubleVector get() = weightsWrapper
internal val LivenessParameters.scaleWeights: DoubleVector get() = weightsWrapper
internal val LivenessParameters.progressStep: Double get() = vectorProgressScale
internal val LivenessParameters.maxCenterOffset: Double get() = finalDistanceFromTarget
internal val LivenessParameters.maxSizeDeviation: Double get() = finalSizeErrorFromTarget
internal val LivenessParameters.minSizeRatio: Double get() = finalSizeRatio

// Which of Token's flags lets a session with no target placed end at its first finished frame,
// nothing in the code names; isEnabled is taken for it.
internal val Token.allowsEarlyCompletion: Boolean get() = isEnabled
