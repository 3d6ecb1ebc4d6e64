package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

/**
 * Registers how the IfEvent state responds to capture events; each event class maps to one
 * transition builder, and every transition leaves IfEvent.
 */
internal object TransitionRegistrar3 :
    (StateMachine.b_2<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.a_2<Transitions.State.IfEvent>) -> Unit {

    override fun invoke(
        builder: StateMachine.b_2<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.a_2<Transitions.State.IfEvent>
    ) = builder.registerTransitions()

    private fun StateMachine.b_2<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.a_2<Transitions.State.IfEvent>.registerTransitions() {
        // FlowStateFactory to Return
        d(
            StateMachine.c_2.c.a(Transitions.CaptureEvent.FlowStateFactory::class.java),
            ReturnTransitionThree(this)
        )
        // FailureEvent and ErrorEvent both end in Done, but each carries a different action kind.
        d(
            StateMachine.c_2.c.a(Transitions.CaptureEvent.FailureEvent::class.java),
            ExitTransitionBuilder(this)
        )
        d(
            StateMachine.c_2.c.a(Transitions.CaptureEvent.ErrorEvent::class.java),
            StateTransitionBuilder(this)
        )
    }
}
