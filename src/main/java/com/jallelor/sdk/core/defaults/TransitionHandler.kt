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
    private val transition: StateMachine.b,
    private val owner: SessionController,
) : Function1<StateMachine.d, Unit> {

    override fun invoke(stateTransition: StateMachine.d) {
        handleTransition(stateTransition)
    }

    fun onStateChanged(stateTransition: StateMachine.d) {
        handleTransition(stateTransition)
    }

    private fun handleTransition(stateTransition: StateMachine.d) {
        // Only valid transitions carry a target state to act on.
        val valid = stateTransition as? StateMachine.d.b ?: return

        // The target state is cast to IntStates, so a target of any other type throws here.
        val state = valid.c() as SessionController.IntStates
        val tag = SimpleNameHelper.simpleName(transition)
        Objects.toString(valid.d())
        Objects.toString(state)

        // The state change runs in a coroutine on the owner's dispatcher, so this callback returns
        // before it is handled.
        owner.launch(owner.dispatcher) {
            owner.handleStateChange(state)
        }
    }
}
