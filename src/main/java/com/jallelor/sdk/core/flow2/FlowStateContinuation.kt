/*
 * Maps each flow action type to a fixed sequence of calls on its owner. Some branches first move
 * the owner to a new event, then send a session state on the owner's channel or emit a message to
 * its state flow collector. Other branches only pass the action's payload or error to owner
 * handlers.
 */
package com.jallelor.sdk.core.flow2

import com.jallelor.sdk.core.SessionEvents.SessionTokenGenerator
import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.state2.Message
import com.tinder.StateMachine

// Carries out a single flow action on its owner; a null or unhandled action does nothing
internal suspend fun flowStateContinuation(
    owner: Transitions,
    flowStep: Transitions.Action?,
    transition: StateMachine.Transition<*, *, *>
) {
    when (flowStep) {
        null -> {}
        is Transitions.Action.ThisAction -> {
            // Starting is sent on the channel before the sentinel is emitted, so the channel gets
            // the state change first.
            owner.channel.send(SessionTokenGenerator.dispatch(SessionState.Starting))
            owner.stateFlow.collector.emit(Message.Sentinel)
        }
        is Transitions.Action.ElseAction -> {
            // The owner moves to Connected before that state is sent and before the client start
            // message carries the owner's byte data.
            owner.transitionTo(Event.Connected)
            owner.channel.send(SessionTokenGenerator.dispatch(SessionState.Connected))
            owner.stateFlow.collector.emit(Message.ClientStart(owner.byteData))
        }
        is Transitions.Action.GotoAction -> {
            // The cast expects this transition's event to be a CaptureEvent; any other event type
            // throws ClassCastException.
            owner.runFor(transition.event as Transitions.CaptureEvent)
        }
        is Transitions.Action.EmptyPayload -> {
            owner.debouncer.start()
        }
        is Transitions.Action.DoBreak -> {
            owner.team(flowStep.value)
        }
        is Transitions.Action.DoFor -> {
            // DoFor runs the same steps as ErrorEffect, with a retry step first.
            owner.handleRetry()
            owner.handleIntAction(flowStep.payload)
            owner.handleActionPayload(flowStep.payload)
        }
        is Transitions.Action.IntPayload -> {
            // IntPayload runs the same steps as DataEffect, with a retry step first.
            owner.handleRetry()
            owner.handleError(flowStep.error())
            owner.reportError(flowStep.error())
        }
        is Transitions.Action.DoNew -> {
            // The transition to Streaming happens before streaming is handled.
            owner.transitionTo(Event.Streaming)
            owner.handleStreaming()
        }
        is Transitions.Action.ErrorEffect -> {
            owner.handleIntAction(flowStep.payload)
            owner.handleActionPayload(flowStep.payload)
        }
        is Transitions.Action.DataEffect -> {
            owner.handleError(flowStep.error())
            owner.reportError(flowStep.error())
        }
        is Transitions.Action.CharPayload -> {
            owner.handleError(flowStep.error())
        }
        is Transitions.Action.TryAction -> {
            owner.handleActionPayload(flowStep.payload)
        }
        is Transitions.Action.DoByte -> {
            owner.runByte(flowStep)
        }
        is Transitions.Action.DoCase -> {
            owner.handleCase(flowStep)
        }
        is Transitions.Action.DoLong -> {
            owner.transitionTo(Event.Streamed)
        }
        else -> {}
    }
}
