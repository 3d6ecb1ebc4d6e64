/*
 * Routes the steps of a face-detection session through one shared dispatch routine. Most members
 * pack their receiver and arguments into an array and pass it to dispatch along with two integer
 * keys and a third integer taken from an identity hash or the clock. Suspend members also pass
 * their continuation, so dispatch can either return a value at once or suspend.
 * handleDetectedResult is the one path whose branching is written out here: it reads a frame rate,
 * lets the throttle gate trigger an update, and otherwise may dispatch the event before handling
 * the result.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.extends_.CaptureMetrics
import com.jallelor.sdk.core.state2.DetectionResult
import com.jallelor.sdk.core.state2.EventListener
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.state2.ViewCallback
import com.jallelor.sdk.core.events.SessionEvent
import com.jallelor.sdk.core.imaging.FrameTimer
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session3.SessionInfo
import com.jallelor.sdk.core.util.RateSample
import com.jallelor.sdk.core.defaults.ThrottleGate
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FlowStates(
    private val importConfig: EventListener,
    private val doubleConfig: ViewCallback,
    private val caseHandler: Token,
    private val floatConfig: ThrottleGate,
    private val connectionMonitor: FrameTimer,
) : com.jallelor.sdk.core.util.StoppableScope(), FaceRegion {

    /**
     * The companion counters are shared by every FlowStates instance, and each update keeps them
     * in the range 0..127.
     */
    companion object {
        // Guard counters; their parity decides whether the guarded paths fail.
        private var counter = 1
        /**
         * Only an accepted event in handleDetectedResult writes guardIndex; every other step only
         * reads it.
         */
        private var guardIndex = 0

        /**
         * The clock value is a Long truncated to Int, so this third argument changes on every
         * call.
         */
        @JvmStatic
        private fun loadTokenFor(owner: FlowStates, token: String, metrics: CaptureMetrics): Any? =
            dispatch(arrayOf<Any?>(owner, token, metrics), -1990304720, 1990304746, System.currentTimeMillis().toInt())

        private suspend fun handleDetectedResult(owner: FlowStates, result: DetectionResult.Detected) {
            // When guardIndex is 0, step is 7, which is odd, so execution continues. If guardIndex
            // were 1, step would be 8 and the method would throw.
            val step = guardIndex + 7
            counter = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // Each cast fails with ClassCastException if dispatch returns another type, so each
            // key pair must return the type cast here.
            val sample = FrameTimer.dispatch(arrayOf<Any?>(owner.connectionMonitor), 497321283, -497321283,
                System.identityHashCode(owner.connectionMonitor)) as RateSample
            val rate = RateSample.dispatch(arrayOf<Any?>(sample), -1488087542, 1488087547,
                System.identityHashCode(sample)) as Double
            // When the gate accepts the rate, only notifyUpdate runs before the method returns, so
            // handleResult is skipped on this branch.
            if (ThrottleGate.dispatch(arrayOf<Any?>(owner.floatConfig, rate), 955993706, -955993704,
                    System.identityHashCode(owner.floatConfig)) as Boolean) {
                counter = (guardIndex + 0x4b) % 128
                owner.notifyUpdate()
                // Consistency check derived from the identity hash of the owner.
                val hash = System.identityHashCode(owner)
                val left = ((hash or 0x5ccd06ef).inv() or 0xa1ab3380.toInt()) * -948 + 0x844ce83 +
                    (hash and 0x0210c810) * -948 + 0x4d62884c
                val mask = (hash.inv() or 0x339780f1 or 0x73f875a3).inv() or (hash.inv() and 0x78050)
                val right = -1802759957 - mask * 302 + (hash or 0x73fff5f3).inv() * -604 +
                    ((hash or 0x73f875a3).inv() or 0x339000a1) * 302
                if (left > right) {
                    throw NullPointerException()
                }
                return
            }
            if (Token.dispatch(arrayOf<Any?>(owner.caseHandler), 179094728, -179094716,
                    System.identityHashCode(owner.caseHandler)) as Boolean) {
                // When guardIndex is 0, check is 51, which is odd, so the throwing branch is
                // skipped.
                val check = guardIndex + 0x33
                counter = check % 128
                if (check % 2 == 0) {
                    EventListener.Checks.dispatch(arrayOf<Any?>(owner.importConfig, result.event), 299024656, -299024656,
                        System.currentTimeMillis().toInt()) as Boolean
                    throw NullPointerException()
                }
                // When the listener accepts, guardIndex becomes counter+1. For example, counter 51
                // gives guardIndex 52, so the next call computes step 59 and check 103, both odd.
                if (EventListener.Checks.dispatch(arrayOf<Any?>(owner.importConfig, result.event), 299024656, -299024656,
                        System.currentTimeMillis().toInt()) as Boolean) {
                    guardIndex = (counter + 1) % 128
                    owner.dispatchEvent(result.event)
                }
            }
            // This line is reached whether or not the event was dispatched, as long as the gate
            // declined.
            owner.handleResult(result)
            counter = (guardIndex + 3) % 128
        }
    }

    /**
     * Only the receiver and continuation are passed, so dispatch decides the pending work from the
     * keys alone.
     */
    private suspend fun runPending(): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, continuation), 1611750934, -1611750899, System.identityHashCode(this))
    }

    /**
     * Unlike loadTokenFor, this call also passes session info and takes its third integer from the
     * identity hash instead of the clock.
     */
    private fun loadToken(token: String, metrics: CaptureMetrics, info: SessionInfo): Any? =
        dispatch(arrayOf<Any?>(this, token, metrics, info), 1058310966, -1058310943, System.identityHashCode(this))

    private suspend fun reportError(e: JalleLorException): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, e, continuation), -1143370562, 1143370562, System.identityHashCode(this))
    }

    private suspend fun handleResult(result: DetectionResult): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, result, continuation), 1365273695, -1365273694, System.identityHashCode(this))
    }

    private suspend fun handleDetected(result: DetectionResult.Detected): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, result, continuation), 1979131582, -1979131560, System.identityHashCode(this))
    }

    private suspend fun handlePhase(phase: Phase.Active): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, phase, continuation), 1136704136, -1136704125, System.identityHashCode(this))
    }

    private suspend fun dispatchEvent(event: SessionEvent): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, event, continuation), -1821344997, 1821345003, System.identityHashCode(this))
    }

    private suspend fun handleSkipped(result: DetectionResult.Skipped): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, result, continuation), -893282598, 893282623, System.identityHashCode(this))
    }

    private suspend fun processEvent(event: SessionEvent): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, event, continuation), 195069817, -195069788, System.identityHashCode(this))
    }

    private suspend fun forwardEvent(event: SessionEvent): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, event, continuation), 2994293, -2994256, System.identityHashCode(this))
    }

    /**
     * This member overrides FaceRegion. Its result is either a finished value or the marker that
     * suspendCoroutineUninterceptedOrReturn uses for a suspended call.
     */
    override suspend fun awaitReady(timeoutMs: Long, strict: Boolean): Any? = suspendCoroutineUninterceptedOrReturn { continuation ->
        dispatch(arrayOf<Any?>(this, timeoutMs, strict, continuation), 1013910050, -1013910041, System.identityHashCode(this))
    }

    /**
     * This call does not suspend; handleDetectedResult calls it when the throttle gate accepts the
     * current rate.
     */
    private fun notifyUpdate() {
        dispatch(arrayOf<Any?>(this), -1610874140, 1610874156, System.identityHashCode(this))
    }
}
