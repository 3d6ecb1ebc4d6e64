/*
 * A function-typed class, so an instance can stand in for the handler lambda that the graph
 * builder takes for DoNewEvent while the machine is in ForEvent.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.CoreStateMachine.DoEvents
import com.jallelor.sdk.core.defaults.CoreStateMachine.DoEvents.DoNewEvent
import com.jallelor.sdk.core.defaults.CoreStateMachine.IfEvents
import com.jallelor.sdk.core.defaults.CoreStateMachine.IntStates
import com.tinder.StateMachine

// Keeps the ForEvent state and emits a NewState side effect built from the incoming event.
class NewTransition(
    private val stateMachine: StateMachine.GraphBuilder<IfEvents, DoEvents, IntStates>.StateDefinitionBuilder<IfEvents.ForEvent>
) : (IfEvents.ForEvent, DoNewEvent) -> StateMachine.Graph.State.TransitionTo<IfEvents, IntStates> {
  override operator fun invoke(from: IfEvents.ForEvent, event: DoNewEvent): StateMachine.Graph.State.TransitionTo<IfEvents, IntStates> {
      // with(stateMachine) brings the builder's dontTransition into scope, and it returns a
      // TransitionTo whose target is from itself.
      return with(stateMachine) { from.dontTransition(IntStates.NewState(DoNewEvent.dispatch(event))) }
  }
}
