/*
 * Registers the transitions out of the IfEvent state on a state-definition builder, one for each
 * event class, each handled by its own builder object.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal object TransitionRegistrar3 :
    (StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfEvent>) -> Unit {

    override fun invoke(
        builder: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfEvent>
    ) = builder.registerTransitions()

    /**
     * Each matcher accepts every event of its named class. Each transition builder receives this
     * definition builder, so its transitionTo call is made from the IfEvent state.
     */
    private fun StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfEvent>.registerTransitions() {
        // FlowStateFactory to Return
        on(
            StateMachine.Matcher.any(Transitions.CaptureEvent.FlowStateFactory::class.java),
            ReturnTransitionThree(this)
        )
        // A FailureEvent moves to Done with a TryAction that carries the event's payload.
        on(
            StateMachine.Matcher.any(Transitions.CaptureEvent.FailureEvent::class.java),
            ExitTransitionBuilder(this)
        )
        // An ErrorEvent moves to Done with a CharPayload that carries the event's payload.
        on(
            StateMachine.Matcher.any(Transitions.CaptureEvent.ErrorEvent::class.java),
            StateTransitionBuilder(this)
        )
    }
}
