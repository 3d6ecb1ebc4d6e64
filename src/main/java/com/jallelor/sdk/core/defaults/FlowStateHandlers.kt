/*
 * Sets how the Aligning state of a Tinder StateMachine graph reacts to three events, each handled
 * by a function object. HandlerRegistrar is itself a lambda over the Aligning state definition
 * builder and attaches one handler per event. Each handler keeps that same builder so that, inside
 * with(builder), it can call the builder's dontTransition and transitionTo. A received frame never
 * leaves Aligning, while Idle moves to Ready only when the owner has a state holder that reports a
 * critical action.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state.FlowStateHolder
import com.tinder.StateMachine

/**
 * Holds owner only to pass it to IdleHandler, which reads its stateHolder when each event arrives
 * rather than at registration.
 */
internal class HandlerRegistrar(private val owner: FlowStates) :
    (StateMachine.GraphBuilder<FlowStates.State, FlowStates.Event, FlowStates.SideEffect>.StateDefinitionBuilder<FlowStates.State.Aligning>) -> Unit {

    override fun invoke(
        builder: StateMachine.GraphBuilder<FlowStates.State, FlowStates.Event, FlowStates.SideEffect>.StateDefinitionBuilder<FlowStates.State.Aligning>
    ) {
        builder.on<FlowStates.Event.New>(NewEventHandler(builder))
        builder.on<FlowStates.Event.FrameReceived>(FrameReceivedHandler(builder))
        builder.on<FlowStates.Event.Idle>(IdleHandler(owner, builder))
    }
}

internal class FrameReceivedHandler(
    private val builder: StateMachine.GraphBuilder<FlowStates.State, FlowStates.Event, FlowStates.SideEffect>.StateDefinitionBuilder<FlowStates.State.Aligning>
) : (FlowStates.State.Aligning, FlowStates.Event.FrameReceived) -> StateMachine.Graph.State.TransitionTo<FlowStates.State, FlowStates.SideEffect> {

    override fun invoke(
        state: FlowStates.State.Aligning,
        event: FlowStates.Event.FrameReceived
    ): StateMachine.Graph.State.TransitionTo<FlowStates.State, FlowStates.SideEffect> = with(builder) {
        // Stays in the current state and only emits the frame as a side effect
        state.dontTransition(FlowStates.SideEffect.AligningFrameAction(event.frame))
    }
}

internal class IdleHandler(
    private val owner: FlowStates,
    private val builder: StateMachine.GraphBuilder<FlowStates.State, FlowStates.Event, FlowStates.SideEffect>.StateDefinitionBuilder<FlowStates.State.Aligning>
) : (FlowStates.State.Aligning, FlowStates.Event.Idle) -> StateMachine.Graph.State.TransitionTo<FlowStates.State, FlowStates.SideEffect> {

    override fun invoke(
        state: FlowStates.State.Aligning,
        event: FlowStates.Event.Idle
    ): StateMachine.Graph.State.TransitionTo<FlowStates.State, FlowStates.SideEffect> = with(builder) {
        // Copied to a local so that the null check below smart-casts it, and a holder set after
        // the graph was built is still seen.
        val stateHolder: FlowStateHolder? = owner.stateHolder

        // Without a holder, or while no critical action runs, the state is kept
        if (stateHolder != null && stateHolder.isAnyCriticalActionBeingExecuted()) {
            // The move to Ready carries a NewEvent side effect, while the else branch emits none.
            state.transitionTo(
                FlowStates.State.Ready,
                FlowStates.SideEffect.NewEvent
            )
        } else {
            state.dontTransition()
        }
    }
}
