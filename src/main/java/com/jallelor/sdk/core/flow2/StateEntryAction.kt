/*
 * Supplies an empty state-definition block for the state machine's graph builder, so a state built
 * with it handles no events.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine

internal class StateEntryAction :
    (StateMachine.GraphBuilder<Transitions.State, Transitions.Event, Transitions.Action>.StateDefinitionBuilder<*>) -> Unit {

    override fun invoke(
        builder: StateMachine.GraphBuilder<Transitions.State, Transitions.Event, Transitions.Action>.StateDefinitionBuilder<*>,
    ) {
        // This state defines no transitions.
    }
}
