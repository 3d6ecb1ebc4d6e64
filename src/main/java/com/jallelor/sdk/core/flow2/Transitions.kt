/*
 * Builds one Tinder state machine per Transitions instance, starting in Loading, with nine
 * singleton states, the events that drive it and the actions each move hands on. Most states take
 * their handlers from registrar objects in this package. Resolving and Done register none, so no
 * event moves the machine out of them. Payloads are plain holders: an error carries a
 * JalleLorException and a cancel carries a Canceler.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.api.exception.JalleLorException
import com.tinder.StateMachine

/**
 * The capture flow's state machine: its states, the events that move it and the actions a move
 * hands on. Each state's moves are the ones its registrar in this package registers.
 */
class Transitions {

    /**
     * States are objects, so each has one instance, and the machine matches them by class when it
     * looks up handlers.
     */
    sealed class State {
        object Loading : State()
        object CaseEvent : State()
        object IfEvent : State()
        object IfStateInt : State()
        object IfStateDo : State()
        object StateInput : State()
        object Active : State()
        object Resolving : State()
        object Done : State()
    }

    /**
     * Events that carry data are classes, with a new instance per event; the rest are objects.
     */
    sealed class CaptureEvent {
        /** An error ends the flow; the graph's pieces read it as [exception], [payload] or [error]. */
        class ErrorEvent(val exception: JalleLorException) : CaptureEvent() {
            /**
             * These three accessors all return the same exception, so any of them can be used to
             * read it.
             */
            val payload: JalleLorException get() = exception
            fun payload(): JalleLorException = exception
            fun error(): JalleLorException = exception
        }

        /** The flow is ended by [reason]; read as [onFail], [error], [payload] or [value] too. */
        class FailureEvent(val reason: Canceler) : CaptureEvent() {
            /**
             * Each alias returns reason unchanged; FailureTransition reads reason directly.
             */
            val onFail: Canceler get() = reason
            val error: Canceler get() = reason
            fun payload(): Canceler = reason
            fun value(): Canceler = reason
        }

        class CaseInput(val breaker: Any) : CaptureEvent() {
            fun value(): Any = breaker
        }

        class CharInput(val holder: Any) : CaptureEvent() {
            fun value(): Any = holder
        }

        object IntInput : CaptureEvent()
        object GotoInput : CaptureEvent()
        object StopMessage : CaptureEvent()
        object ElseState : CaptureEvent()
        object ByteEvent : CaptureEvent()
        object FlowStateFactory : CaptureEvent()
        object ResolutionRequest : CaptureEvent()
    }

    typealias Event = CaptureEvent

    /**
     * An action travels with a move's target state; for example, FailureTransition's TryAction
     * carries the Canceler.
     */
    sealed class Action {
        class DoBreak(val value: Any) : Action()
        class DoCase(val value: Any) : Action()
        class ByteToken(val holder: Any) : Action()
        class DoFor(val payload: Canceler) : Action()
        class TryAction(val payload: Canceler) : Action()
        class ErrorEffect(val payload: Canceler) : Action()

        /**
         * This action and the next two keep the exception private and expose it only through
         * error(), while ActiveFailed and LoadingFailed make it a public property.
         */
        class IntPayload(private val exception: JalleLorException) : Action() {
            fun error(): JalleLorException = exception
        }

        class DataEffect(private val exception: JalleLorException) : Action() {
            fun error(): JalleLorException = exception
        }

        class CharPayload(private val exception: JalleLorException) : Action() {
            fun error(): JalleLorException = exception
        }

        class ActiveFailed(val exception: JalleLorException) : Action()
        class LoadingFailed(val exception: JalleLorException) : Action()

        object New : Action()
        object Else : Action()
        object LongToken : Action()
        object ThisAction : Action()
        object GotoAction : Action()
        object EmptyPayload : Action()
    }

    /**
     * Built once, when Transitions is constructed; every new machine starts in Loading.
     */
    val stateMachine: StateMachine<State, CaptureEvent, Action> = StateMachine.create {
        initialState(State.Loading)
        state<State.Loading> { registrar2() }
        state<State.CaseEvent>(TransitionGraphRegistrar)
        state<State.IfEvent>(TransitionRegistrar3)
        // The handler receives this state builder, since making a TransitionTo needs the builder's
        // transitionTo member.
        state<State.IfStateInt> { on<CaptureEvent.FailureEvent>(ForTransitionFunction(this)) }
        state<State.IfStateDo>(MachineConfigurator)
        state<State.StateInput>(TransitionRegistry)
        state<State.Active>(TransitionRegistrar)
        // An empty block registers the state with no handlers, so an event that arrives here
        // causes no transition.
        state<State.Resolving> {}
        state<State.Done> {}
    }

    /**
     * Returns the same machine as stateMachine, so both share one current state.
     */
    fun machine(): StateMachine<State, CaptureEvent, Action> = stateMachine
}
