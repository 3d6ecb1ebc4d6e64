/*
 * Routes integer-keyed requests to an SDK flow controller that holds camera, settings, event,
 * bitmap, flash-mark and session collaborators plus a set of shared and state flows. The companion
 * `invoke` combines three integer keys into one selector and branches on it. Most branches pass
 * the argument array to a helper. The rest do one of four things: return one of the instance's
 * flows or its camera handle, re-pack the arguments and call `invoke` again with new keys, build
 * an `EventRecord` and launch a coroutine for it, or stop five collaborators. Every branch also
 * rewrites the shared `day` and `op` counters.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.events.EventKind
import com.jallelor.sdk.core.events.EventRecord
import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.state3.LightSensorController
import com.jallelor.sdk.core.state2.BitmapProcessor
import com.jallelor.sdk.core.state2.DataCallback
import com.jallelor.sdk.core.state2.EventListener
import com.jallelor.sdk.core.state2.FlashmarkSource
import com.jallelor.sdk.core.state2.SessionHost
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.state2.SuspendCallback
import com.jallelor.sdk.core.state2.TimedValueCallback
import com.jallelor.sdk.core.state2.ViewCallback
import com.jallelor.sdk.core.util.SimpleNameHelper
import com.jallelor.sdk.core.util.StoppableScope
import kotlin.coroutines.Continuation
import app.coroutines.Builders
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Uses `Context` as its only constructor input; the rest of its state lives in properties that are
 * assigned later. As a `StoppableScope` it is also the coroutine scope that the event branch
 * launches into.
 */
class FlowStates(
    private val context: Context,
) : StoppableScope(), TimedValueCallback {
    /**
     * Starts as null, so reading it through the dispatcher can return null.
     */
    private var cameraHandle: LightSensorController? = null
    /**
     * Each `lateinit` property below throws `UninitializedPropertyAccessException` if a dispatcher
     * branch reads it before it has been assigned.
     */
    private lateinit var activityState: SettingsStore
    private lateinit var importConfig: EventListener
    private lateinit var sensorConfig: SuspendCallback
    private lateinit var eventBus: BitmapProcessor
    private lateinit var contextHolder: DataCallback
    private lateinit var doubleConfig: ViewCallback
    private lateinit var config: FlashmarkSource
    private lateinit var implementsHandler: SessionHost
    private lateinit var caseHandler: Token
    /**
     * The flows are typed `Any?`, so casting emitted or collected values to a concrete type is
     * left to whoever uses them.
     */
    private lateinit var eventChannel: MutableSharedFlow<Any?>
    private lateinit var stateFlow: MutableStateFlow<Any?>
    private lateinit var progressFlow: MutableSharedFlow<Any?>
    private lateinit var eventFlow: MutableSharedFlow<Any?>
    private lateinit var errorFlow: MutableSharedFlow<Any?>
    private lateinit var statusFlow: MutableStateFlow<Any?>
    private lateinit var countdownFlow: MutableSharedFlow<Any?>
    private lateinit var bitmapSink: MutableStateFlow<Any?>
    private lateinit var eventFlow2: MutableSharedFlow<Any?>
    /**
     * Read-only views; `resultFlow`, `outgoingFlow` and `stateChannel` are among these and are
     * returned directly by dispatcher branches.
     */
    private lateinit var cancelFlow: SharedFlow<Any?>
    private lateinit var eventFlowView: SharedFlow<Any?>
    private lateinit var stateChannel: StateFlow<Any?>
    private lateinit var outgoingFlow: SharedFlow<Any?>
    private lateinit var resultFlow: SharedFlow<Any?>

    companion object {
        // Held in the companion object, so one value is shared by every `FlowStates` instance and
        // by every call to `invoke`.
        private var day = 1

        // Starts at 0 and, like `day`, is rewritten on each pass through a field-reading or
        // forwarding branch.
        private var op = 0

        // Picks a member from the three keys; day and op are scrambled bookkeeping counters.
        @JvmStatic
        operator fun invoke(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // The bitwise complements of the keys feed the OR and NOR terms of the selector sum
            // below.
            val invSecond = second.inv()
            val invFirst = first.inv()
            val invThird = third.inv()
            // Mixes linear multiples of the keys with bitwise OR and NOR terms to get the branch
            // number. Any result outside 1 to 43 falls through to `readStateFlow`.
            return when (first * 495 + second * -493 + (first or invSecond) * -988 + (second or invFirst or invThird) * 494
                    + ((first or second).inv() or ((invThird or second).inv() or (invSecond or invFirst).inv())) * 494) {
                // These numbered branches hand `args` to a helper unchanged, so the array layout
                // each one expects is set by its caller.
                1 -> runStateMachine(args)
                2 -> invokeDispatch(args)
                3 -> {
                    // Casts to a non-null type, so a null first element fails here.
                    val self = args[0] as FlowStates
                    val count = op
                    // With `op` at its starting 0, this sets `day` to 79. It is then replaced two
                    // lines below: low is 0, mix is 0x55, so `day` becomes 85.
                    day = (count + 79) % 128
                    // Reads the lateinit `resultFlow`, which must be assigned first. Its value is
                    // what this branch returns; the counter updates around it do not affect the
                    // result.
                    val flow = self.resultFlow
                    val low = count and 0x55
                    val mix = (count xor 0x55) or low
                    day = ((low xor mix) + ((mix and low) shl 1)) % 128
                    flow
                }
                4 -> emitMessage(args)
                5 -> {
                    val self = args[0] as FlowStates
                    val count = op
                    val bits = count xor 0x17
                    // Each counter expression ends in `% 128`. In Kotlin the remainder keeps the
                    // sign of the left operand, so the counters can go negative if an intermediate
                    // value is negative.
                    val next = ((((count and 0x17) or bits) shl 1) - (-bits).inv() - 1) % 128
                    day = next
                    // Returns `outgoingFlow`, which must already be assigned.
                    val flow = self.outgoingFlow
                    val low = next and 0x45
                    op = (((((next xor 0x45) or low) shl 1) - (-((next or 0x45) and low.inv())).inv() - 1)) % 128
                    flow
                }
                6 -> getFrameFlow(args)
                7 -> runCannyState(args)
                8 -> processStep(args)
                9 -> getStateFlow2(args)
                10 -> emitError2(args)
                11 -> start(args)
                12 -> stopTimers(args)
                13 -> getStateMachine(args)
                14 -> {
                    val self = args[0] as FlowStates
                    val count = op
                    val bits = count xor 0x6b
                    val doubled = -(-((count and 0x6b) shl 1))
                    val next = ((bits xor doubled) + ((doubled and bits) shl 1)) % 128
                    day = next
                    // Returns the nullable camera handle as is, so callers must handle null.
                    val handle = self.cameraHandle
                    op = ((next and 0x2d) + (next or 0x2d)) % 128
                    handle
                }
                15 -> {
                    // Re-packs the arguments as [self, null, continuation] and calls back into
                    // `invoke`. The suspended caller's continuation stays in the last slot.
                    val forwarded = arrayOfNulls<Any>(3)
                    val self = args[0] as FlowStates?
                    forwarded[0] = self
                    forwarded[1] = null
                    forwarded[2] = args[1] as Continuation<*>?
                    val count = day
                    val bits = count xor 7
                    op = ((((count and 7) or bits) shl 1) - (-bits).inv() - 1) % 128
                    // Uses the identity hash of `self` as the third key, so the forwarded selector
                    // takes a per-object value along with the two fixed keys.
                    val result = invoke(forwarded, 1979131582, -1979131560, System.identityHashCode(self))
                    val next = op
                    val low = next and 0xb
                    day = ((((next or 0xb) and low.inv()) + (low shl 1))) % 128
                    // Returns whatever the re-entered call produced, including a coroutine
                    // suspension marker, without looking at it.
                    result
                }
                16 -> {
                    val forwarded = arrayOf<Any?>(args[0] as FlowStates?)
                    day = (op + 9) % 128
                    // Casts the helper's result to `String?`, so any other type throws here. The
                    // name is not kept, and the branch returns null.
                    val name = SimpleNameHelper.invoke(forwarded, -976336950, 976336950,
                            System.currentTimeMillis().toInt()) as String?
                    val count = op
                    val low = count and 0x41
                    val high = count or 0x41
                    day = ((low and high) + (high or low)) % 128
                    null
                }
                17 -> {
                    val forwarded = arrayOfNulls<Any>(3)
                    val self = args[0] as FlowStates?
                    forwarded[0] = self
                    // Carries the `FrameSource` from the caller's second slot, so this forwarded
                    // call gets [self, source, continuation].
                    forwarded[1] = args[1] as FrameSource?
                    forwarded[2] = args[2] as Continuation<*>?
                    val count = op
                    day = (((count or 0x16) shl 1) - (count xor 0x16) - 1) % 128
                    val result = invoke(forwarded, 195069817, -195069788, System.identityHashCode(self))
                    val next = op
                    val bits = next xor 0x5f
                    val doubled = -(-((next and 0x5f) shl 1))
                    day = ((bits xor doubled) + ((doubled and bits) shl 1)) % 128
                    result
                }
                18 -> getNavigator(args)
                19 -> collectFrames2(args)
                20 -> {
                    val self = args[0] as FlowStates
                    val count = op
                    val next = (((count or 0x6d) shl 1) - (count xor 0x6d)) % 128
                    day = next
                    // Returns the read-only `stateChannel` view of the instance.
                    val channel = self.stateChannel
                    op = (next + 41) % 128
                    channel
                }
                21 -> {
                    // Builds the same [self, source, continuation] layout as branch 17 but
                    // forwards with a different key pair.
                    val forwarded = arrayOfNulls<Any>(3)
                    val self = args[0] as FlowStates?
                    forwarded[0] = self
                    forwarded[1] = args[1] as FrameSource?
                    forwarded[2] = args[2] as Continuation<*>?
                    val count = op
                    val low = count and 0x51
                    val shifted = ((count xor 0x51) or low) shl 1
                    val negated = -((count or 0x51) and low.inv())
                    day = (((shifted or negated) shl 1) - (negated xor shifted)) % 128
                    val result = invoke(forwarded, 2994293, -2994256, System.identityHashCode(self))
                    val next = day
                    op = ((next and 0x23) - (next or 0x23).inv() - 1) % 128
                    result
                }
                22 -> restartCollection(args)
                23 -> {
                    val self = args[0] as FlowStates
                    // Reads message, kind and face region from slots 1 to 3; any of them may be
                    // null.
                    val message = args[1] as String?
                    val kind = args[2] as EventKind?
                    val region = args[3] as FaceRegion?
                    val event = EventRecord(kind,
                            System.currentTimeMillis(), message, self.eventBus.currentState(), region)
                    // Launches the emission into this instance's scope with an `EventLaunchBlock`
                    // that holds the record. The branch does not wait for the launched work to
                    // finish.
                    val launched = Builders.launch(self, null, null, EventLaunchBlock(self, event, null), 3, null)
                    // If the launch hands back the suspension marker, it is returned unchanged so
                    // a suspending caller can pause. Otherwise the branch returns `Unit`.
                    if (launched === COROUTINE_SUSPENDED) {
                        day = (op + 119) % 128
                        return launched
                    }
                    val unit = Unit
                    val count = op
                    val shifted = ((count xor 0x27) or (count and 0x27)) shl 1
                    val negated = -((count.inv() and 0x27) or (count and 0x27.inv()))
                    day = ((shifted and negated) + (negated or shifted)) % 128
                    unit
                }
                24 -> getStatusFlow(args)
                25 -> emitEvent(args)
                26 -> {
                    // Forwards message and kind with a null fourth slot, matching the four-slot
                    // layout that branch 23 reads, but does so through a new key pair rather than
                    // calling it directly.
                    val forwarded = arrayOfNulls<Any>(4)
                    val self = args[0] as FlowStates?
                    forwarded[0] = self
                    forwarded[1] = args[1] as String?
                    forwarded[2] = args[2] as EventKind?
                    forwarded[3] = null
                    val count = op
                    val low = count and 0xd
                    day = (((((count xor 0xd) or low) shl 1) - ((count or 0xd) and low.inv()))) % 128
                    val result = invoke(forwarded, 1058310966, -1058310943, System.identityHashCode(self))
                    val next = op
                    day = ((next and 0x11) + (next or 0x11)) % 128
                    result
                }
                27 -> getStateFlow3(args)
                28 -> collectState(args)
                29 -> awaitSession(args)
                30 -> runCapture(args)
                31 -> emitError(args)
                32 -> getConfig(args)
                33 -> getStateFlow(args)
                34 -> startCapture(args)
                35 -> resumeFlashing(args)
                36 -> collectFrames(args)
                37 -> getEventFlow(args)
                38 -> processState(args)
                39 -> getScope(args)
                40 -> {
                    // Forwards a `JalleLorException` from the caller along with the continuation,
                    // as [self, exception, continuation].
                    val forwarded = arrayOfNulls<Any>(3)
                    val self = args[0] as FlowStates?
                    forwarded[0] = self
                    forwarded[1] = args[1] as JalleLorException?
                    forwarded[2] = args[2] as Continuation<*>?
                    val count = day
                    // `(a and k) + (a or k)` is never negative for a non-negative `day`, so its
                    // complement is negative and `op` ends up positive in that case.
                    op = (-2 - ((count and 0x66) + (count or 0x66)).inv()) % 128
                    val result = invoke(forwarded, -1143370562, 1143370562, System.identityHashCode(self))
                    val next = day
                    val bits = next xor 0x5b
                    val shifted = ((next and 0x5b) or bits) shl 1
                    val negated = -bits
                    op = (((shifted or negated) shl 1) - (shifted xor negated)) % 128
                    result
                }
                41 -> readContext(args)
                42 -> {
                    val self = args[0] as FlowStates
                    val count = op
                    val low = count and 0xf
                    day = ((((0xf or count) and low.inv()) + (low shl 1))) % 128
                    // Stops five collaborators in a fixed order. If one of them is still
                    // unassigned, the access throws at that point, leaving the earlier ones
                    // already stopped and the later ones running.
                    self.config.stop()
                    self.eventBus.stop()
                    self.doubleConfig.stop()
                    self.contextHolder.stop()
                    self.implementsHandler.stop()
                    val next = op
                    val nextLow = next and 0x11
                    day = (((((next xor 0x11) or nextLow) shl 1) - (-((next or 0x11) and nextLow.inv())).inv() - 1)) % 128
                    // Returns null instead of `Unit`, so callers must not rely on a non-null
                    // result from this branch.
                    null
                }
                43 -> {
                    // Uses the same [self, null, continuation] layout as branch 15, but the keys
                    // differ, so the forwarded call can resolve to another branch.
                    val forwarded = arrayOfNulls<Any>(3)
                    val self = args[0] as FlowStates?
                    forwarded[0] = self
                    forwarded[1] = null
                    forwarded[2] = args[1] as Continuation<*>?
                    val count = op
                    val shifted = ((count xor 0xf) or (count and 0xf)) shl 1
                    val negated = -((0xf and count.inv()) or (count and 0xf.inv()))
                    day = (((shifted or negated) shl 1) - (negated xor shifted)) % 128
                    // Again includes the identity hash of `self`, so the resolved branch can
                    // depend on the instance as well as the fixed keys.
                    val result = invoke(forwarded, 1365273695, -1365273694, System.identityHashCode(self))
                    val next = op
                    val low = next and 0xd
                    val nextShifted = ((next xor 0xd) or low) shl 1
                    val nextNegated = -((next or 0xd) and low.inv())
                    day = (((nextShifted or nextNegated) shl 1) - (nextNegated xor nextShifted)) % 128
                    result
                }
                else -> readStateFlow(args)
            }
        }
    }
}
