package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.FrameSource
import com.tinder.StateMachine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.coroutines.CoroutineContext

/**
 * The capture flow's state machine. Each frame source the camera hands on is a DoEvent (EmitHandler)
 * and each flow event a DoIfEvent; in the NewEvent state both keep the state and hand their side
 * effect on (RegisterTransitions), and in the ForEvent state a DoNewEvent's payload is published
 * (NewTransition). TransitionHandler runs each side effect through handleStateChange on this
 * machine's dispatcher, one at a time and in order; its owner does the work the side effects ask for.
 */
abstract class CoreStateMachine(internal val config: Config) : CoroutineScope {

    /** Whether a frame source may start the session's work on it. */
    fun interface Config {
        fun dispatch(): Boolean
    }

    sealed class IfEvents {
        object NewEvent : IfEvents()
        object ForEvent : IfEvents()
    }

    sealed class DoEvents {
        /** An event of the flow, handed to processEvent as it is. */
        abstract class DoIfEvent : DoEvents()

        class DoEvent(val payload: FrameSource) : DoEvents()

        class DoNewEvent(val payload: Any?) : DoEvents() {
            companion object {
                /** The event's payload, in the form NewTransition reads it. */
                fun dispatch(event: DoNewEvent): Any? = event.payload
            }
        }
    }

    sealed class IntStates {
        class IntState(val event: DoEvents.DoIfEvent) : IntStates()
        class ForState(val frameSource: FrameSource) : IntStates()
        class NewState(val payload: Any?) : IntStates()
        class AligningFrameAction(val frameSource: FrameSource) : IntStates()
        object Idle : IntStates()
    }

    /** One side effect at a time, in the order the transitions made them. */
    internal val dispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)

    override val coroutineContext: CoroutineContext = SupervisorJob()

    /** The payloads the flow publishes. */
    internal val eventFlow = MutableSharedFlow<Any?>(extraBufferCapacity = 16)

    internal val stateMachine: StateMachine<IfEvents, DoEvents, IntStates> =
        StateMachine.create {
            initialState(IfEvents.NewEvent)
            state<IfEvents.NewEvent>(RegisterTransitions)
            state<IfEvents.ForEvent> { on<DoEvents.DoNewEvent>(NewTransition(this)) }
            onTransition(TransitionHandler(this, this@CoreStateMachine))
        }

    suspend fun handleStateChange(state: IntStates) = SuspendingEmitContinuation(state, this).invoke(this)

    /** The session's work on a frame source, once the config allows it. */
    abstract suspend fun startSession(frameSource: FrameSource)

    /** The session's work on a frame that comes while the flow is aligning. */
    abstract suspend fun resumeSession(frameSource: FrameSource)

    abstract suspend fun observeStates()

    abstract suspend fun processEvent(event: DoEvents.DoIfEvent?)
}
