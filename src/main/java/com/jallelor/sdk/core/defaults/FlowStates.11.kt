/*
 * Handles one detection frame of a capture flow. It derives a face region when the result is a
 * face, runs the frame's bitmap through the video processor and shows a direction hint on the
 * overlay. Only when the face direction differs from the last accepted frame does it go further:
 * it records the new descriptor, passes the state name, metrics and region to a suspending
 * dispatch, then sends a NewFrame event to the state machine. lastState is the only state kept
 * between calls.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.analysis.FaceDescriptor
import com.jallelor.sdk.core.state3.FaceDirection
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.abstract_feedback.FaceHintMapper
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.extends_.CaptureMetrics
import com.jallelor.sdk.core.state2.DetectionResult
import com.jallelor.sdk.core.state2.FlowHandler
import com.jallelor.sdk.core.state2.FlowUpdate
import com.jallelor.sdk.core.state2.FlowUpdateMapper
import com.jallelor.sdk.core.state2.OverlayAnimator
import com.jallelor.sdk.core.state2.VideoProcessor
import com.jallelor.sdk.core.util.BaseComponent
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.tinder.StateMachine
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FlowStates(
    private val flowProcessor: VideoProcessor,
    private val overlayAnimator: OverlayAnimator,
    private val flowProcessor2: StateMachine<*, Event, *>
) : BaseComponent(), FlowHandler {

    /**
     * Descriptor of the last frame whose direction changed. It is null until then, so the first
     * frame with a direction always gets past the comparison.
     */
    private var lastState: FaceDescriptor? = null

    companion object

    // ---------- CANNY ----------
    private suspend fun runCannyState(rawcodes: DetectionResult) {
        // Only face results yield a region; any other result passes null to the processor and to
        // the later dispatch.
        val faceRegion = if (rawcodes is DetectionResult.Face) {
            DetectionResult.Face.dispatch(
                arrayOf<Any?>(rawcodes), -433724834, 433724837, System.identityHashCode(rawcodes)
            ) as FaceRegion?
        } else null

        // A null descriptor ends handling of this frame with no hint and no transition.
        val descriptor = flowProcessor.process(rawcodes.bitmap(), faceRegion) ?: return

        // A descriptor whose direction comes back null also stops here, before any hint is shown.
        val hintDirection = FaceDescriptor.dispatch(
            arrayOf<Any?>(descriptor), 13889176, -13889174, System.identityHashCode(descriptor)
        ) as FaceDirection? ?: return
        val hint = FaceHintMapper.dispatch(
            arrayOf<Any?>(hintDirection), -2147197521, 2147197521, System.currentTimeMillis().toInt()
        ) as FaceHints.Hint?
        if (hint != null) {
            // The hint is shown for every frame with a direction, even when the direction is
            // unchanged and the method returns below.
            overlayAnimator.showHint(hint)
        }

        val direction = FaceDescriptor.dispatch(
            arrayOf<Any?>(descriptor), 13889176, -13889174, System.identityHashCode(descriptor)
        ) as FaceDirection?
        val previous = lastState
        // Directions are compared by reference (===), so two distinct but equal direction objects
        // count as a change.
        val previousDirection = if (previous == null) null else FaceDescriptor.dispatch(
            arrayOf<Any?>(previous), 13889176, -13889174, System.identityHashCode(previous)
        ) as FaceDirection?
        if (direction === previousDirection) return

        // This is set before the dispatch and the transition run. If either of them throws, the
        // next frame with this direction is still skipped as unchanged.
        lastState = descriptor

        val nonNullDirection = FaceDescriptor.dispatch(
            arrayOf<Any?>(descriptor), 13889176, -13889174, System.identityHashCode(descriptor)
        ) as FaceDirection

        // Log tag and message are built, but nothing is logged with them
        val tag = SimpleNameHelper.dispatch(
            arrayOf<Any?>(this), -976336950, 976336950, System.currentTimeMillis().toInt()
        ) as String?
        val message = "GPA CannyState: $nonNullDirection"

        val stateName = nonNullDirection.stateName()
        val metrics = FaceDescriptor.dispatch(
            arrayOf<Any?>(descriptor), -412148991, 412148991, System.identityHashCode(descriptor)
        ) as CaptureMetrics

        // The dispatched call may return COROUTINE_SUSPENDED, in which case this function suspends
        suspendCoroutineUninterceptedOrReturn<Any?> {
            // All arguments travel in one array, with this instance first and the possibly null
            // region last.
            dispatch(
                arrayOf<Any?>(this@FlowStates, stateName, metrics, faceRegion),
                1058310966, -1058310943, System.identityHashCode(this@FlowStates)
            )
        }

        val update = FlowUpdateMapper.dispatch(
            arrayOf<Any?>(nonNullDirection), 711531748, -711531748, System.currentTimeMillis().toInt()
        ) as FlowUpdate.Step
        // The step derived from the direction reaches the state machine only after the suspending
        // dispatch has resumed.
        flowProcessor2.transition(Event.NewFrame(update))
    }
}
