/*
 * Holds a session's collaborators and the mutable and read-only flows it is given, and runs as a
 * coroutine scope built from the supplied Job and a dispatcher that defaults to
 * Dispatchers.Default. Static accessors in the companion pass an instance to dispatch and cast
 * whatever comes back to the expected state machine, flow or source type. Per-instance fields keep
 * a frame counter, a retry count and the last score between calls, and the camera handle must be
 * assigned before it is first read.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.imaging.FrameTimer
import com.jallelor.sdk.core.listeners.CameraHost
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
import com.jallelor.sdk.core.util.CoroutineRunner
import com.jallelor.sdk.core.util.StoppableScope
import com.jallelor.sdk.core.defaults.ThrottleGate
import com.tinder.StateMachine
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job

// Controller that wires together the session's flows, state machine and collaborators.
class SessionController2(
    private val context: Context,
    private val activityState: SettingsStore,
    private val importConfig: EventListener,
    private val sensorConfig: SuspendCallback,
    private val eventBus: BitmapProcessor,
    private val contextHolder: DataCallback,
    private val doubleConfig: ViewCallback,
    private val config: FlashmarkSource,
    private val implementsHandler: SessionHost,
    private val caseHandler: Token,
    private val eventChannel: MutableSharedFlow<Any?>,
    private val stateFlow: MutableStateFlow<Any?>,
    private val progressFlow: MutableSharedFlow<Any?>,
    private val eventFlow: MutableSharedFlow<Any?>,
    private val errorFlow: MutableSharedFlow<Any?>,
    private val statusFlow: MutableStateFlow<Any?>,
    private val countdownFlow: MutableSharedFlow<Any?>,
    private val bitmapSink: MutableStateFlow<Any?>,
    private val flashEventFlow: MutableSharedFlow<Any?>,
    private val faceFlow: MutableSharedFlow<Any?>,
    private val status: MutableStateFlow<Any?>,
    private val cancelFlow: SharedFlow<Any?>,
    private val flashEventFlowView: SharedFlow<Any?>,
    private val sessionInfo: CameraHost,
    private val channelS: StateFlow<Any?>,
    private val flowV: SharedFlow<Any?>,
    private val cancelHandler: CoroutineRunner,
    private val completionFlow: StateFlow<Any?>,
    private val flowW: SharedFlow<Any?>,
    coroutines: Job,
    coroutineContext: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(coroutines, coroutineContext), TimedValueCallback {

        // Members here are shared by every instance, and the init block below runs once, when the
        // companion is first initialized, not per controller.
        companion object {

            // Opaque-predicate counters; with the initial seed the division by zero is never reached.
            private var opaqueSeed = 1
            private var opaqueState = 0

            /**
             * With opaqueSeed at 1, mixed is (1 and 31) + (1 or 31) = 1 + 31 = 32, so opaqueState
             * becomes 32 and the odd branch is skipped; because the block runs only once, later
             * changes to opaqueSeed do not re-run it.
             */
            init {
                val seed = opaqueSeed
                val mixed = (seed and 0x1f) + (seed or 0x1f)
                opaqueState = mixed % 128
                if (mixed % 2 != 0) {
                    val quotient = 43 / 0
                }
            }

            /**
             * Each accessor wraps the instance in a one-element array, passes two fixed ints plus
             * the current time in milliseconds narrowed to Int, and casts the result; if dispatch
             * returns an object of another class, the cast throws ClassCastException.
             */
            @JvmStatic
        fun getStateMachine(instance: SessionController2) = (dispatch(arrayOf<Any?>(instance), 1023306101, -1023306091, System.currentTimeMillis().toInt()) as StateMachine<*, *, *>)

            /**
             * The cast checks only the SharedFlow class, because the Any? element type is erased
             * at runtime, so a flow of the wrong element type fails later, where its values are
             * used.
             */
            @JvmStatic
        fun getEventFlow2(instance: SessionController2) = (dispatch(arrayOf<Any?>(instance), 942952335, -942952299, System.currentTimeMillis().toInt()) as SharedFlow<Any?>)

            @JvmStatic
        fun getStatusFlow(instance: SessionController2) = (dispatch(arrayOf<Any?>(instance), 1460978538, -1460978519, System.currentTimeMillis().toInt()) as MutableStateFlow<Any?>)

            @JvmStatic
        fun getLongConfig(instance: SessionController2) = (dispatch(arrayOf<Any?>(instance), 1665765735, -1665765704, System.currentTimeMillis().toInt()) as FlashmarkSource)

            /**
             * The declared type is MutableSharedFlow, so callers can emit through it, whereas
             * getErrorFlow and getEventFlow2 expose only the read-only SharedFlow type.
             */
            @JvmStatic
        fun getProgressFlow(instance: SessionController2) = (dispatch(arrayOf<Any?>(instance), -626822303, 626822330, System.currentTimeMillis().toInt()) as MutableSharedFlow<Any?>)

            @JvmStatic
        fun getErrorFlow(instance: SessionController2) = (dispatch(arrayOf<Any?>(instance), -561587729, 561587734, System.currentTimeMillis().toInt()) as SharedFlow<Any?>)

    }
    internal val stateMachine: StateMachine<*, *, *>
    // Reading this before it is assigned throws UninitializedPropertyAccessException.
    private lateinit var cameraHandle: LightSensorController
    private val floatConfig: ThrottleGate
    private val connectionMonitor: FrameTimer
    // Starts at 0 for each controller, unlike the companion counters, which are shared across
    // instances.
    private var frameCount = 0
    private val coroutineScope: CoroutineScope
    private val maxRetries: Int
    // Stays null until a score is stored, so any reader must handle the absent case.
    private var lastScore: Double? = null
}
