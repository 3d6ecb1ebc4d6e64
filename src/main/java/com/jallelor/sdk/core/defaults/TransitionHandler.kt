package com.jallelor.sdk.core.defaults

import com.tinder.StateMachine
import com.jallelor.sdk.core.util.SimpleNameHelper
import java.util.Objects
import kotlinx.coroutines.launch

/**
 * Receives state machine transitions as a plain function and forwards each valid one to the owner
 * as a state change.
 */
internal class TransitionHandler(
    private val transition: StateMachine.GraphBuilder<*, *, *>,
    private val owner: CoreStateMachine,
) : Function1<StateMachine.Transition<*, *, *>, Unit> {

    override fun invoke(stateTransition: StateMachine.Transition<*, *, *>) {
        handleTransition(stateTransition)
    }

    fun onStateChanged(stateTransition: StateMachine.Transition<*, *, *>) {
        handleTransition(stateTransition)
    }

    private fun handleTransition(stateTransition: StateMachine.Transition<*, *, *>) {
        // Only valid transitions carry a target state to act on.
        val valid = stateTransition as? StateMachine.Transition.Valid<*, *, *> ?: return

        // The side effect is cast to IntStates, so a side effect of any other type throws here.
        val state = valid.sideEffect as CoreStateMachine.IntStates
        val tag = SimpleNameHelper.simpleName(transition)
        Objects.toString(valid.toState)
        Objects.toString(state)

        // The state change runs in a coroutine on the owner's dispatcher, so this callback returns
        // before it is handled.
        owner.launch(owner.dispatcher) {
            owner.handleStateChange(state)
        }
    }
}
