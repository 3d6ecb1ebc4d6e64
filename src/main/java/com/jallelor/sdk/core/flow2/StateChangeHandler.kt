/*
 * Reacts to each state machine transition by launching a coroutine that runs a
 * FlowStateContinuation built from the transition's side-effect action. The invoke, onStateChanged
 * and notifyState methods each forward to handleState, so every entry point leads to the same
 * launch, and an invalid transition ends without launching anything.
 */
package com.jallelor.sdk.core.flow2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import com.jallelor.sdk.core.util.simpleName
import com.tinder.StateMachine
import java.util.Objects

internal class StateChangeHandler(
    private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>,
    private val scope: Transitions,
    private val context: CoroutineContext
) : (StateMachine.Transition<Transitions.State, Transitions.CaptureEvent, Transitions.Action>) -> Unit {

    private fun handleState(event: StateMachine.Transition<Transitions.State, Transitions.CaptureEvent, Transitions.Action>) {
        // Only valid transitions carry an action to run
        val transition = event as? StateMachine.Transition.Valid<*, *, *> ?: return
        // The cast expects every valid transition's side effect to be a Transitions.Action, so any
        // other value throws here instead of being skipped.
        val action = transition.sideEffect as Transitions.Action
        val tag = machine.simpleName()

        Objects.toString(transition.toState)
        Objects.toString(action)

        // Each valid transition gets its own coroutine on the given scope and context, and launch
        // does not wait for it. The continuation receives both the action and the whole event.
        scope.launch(context, block = FlowStateContinuation(action, scope, event, null))
    }

    private fun notifyState(event: StateMachine.Transition<Transitions.State, Transitions.CaptureEvent, Transitions.Action>) =
        handleState(event)

    fun onStateChanged(event: StateMachine.Transition<Transitions.State, Transitions.CaptureEvent, Transitions.Action>) =
        notifyState(event)

    override fun invoke(event: StateMachine.Transition<Transitions.State, Transitions.CaptureEvent, Transitions.Action>) =
        onStateChanged(event)
}
