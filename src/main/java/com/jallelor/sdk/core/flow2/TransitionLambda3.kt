/*
 * Builds the transition taken from an IfStateDo state on an ErrorEvent: the move to Done with an
 * IntPayload action carrying the event's payload. transitionTo and invoke place the receiver,
 * state and event in an array. They pass it, with two integer ids and the receiver's identity
 * hash, to the companion's dispatch. dispatch holds both paths itself: one builds the transition
 * through the stored StateDefinitionBuilder, and the other copies the array and calls dispatch
 * again with transitionTo's ids. Each path rewrites the shared counter from lastValue.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Keeps the IfStateDo builder so dispatch can reach it through the lambda stored as the array's
 * first element.
 */
internal class TransitionLambda3(private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>) :
    Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {
    fun transitionTo(
        state: Transitions.State.IfStateDo,
        errorEvent: Transitions.CaptureEvent.ErrorEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // The order this, state, event must match the index casts in both branches of dispatch.
        return dispatch(
            moduleId = arrayOf(
                this,
                state,
                errorEvent
            ),
            methodId = -912310316,
            invocationId = 912310316,
            moduleStartIdentity = System.identityHashCode(this)
        ) as StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>
    }

    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        // p1 and p2 occupy the state and event slots, so anything other than an IfStateDo and an
        // ErrorEvent fails at the casts inside dispatch.
        return dispatch(
            moduleId = arrayOf(
                this,
                p1,
                p2
            ),
            methodId = -1416312884,
            invocationId = 1416312885,
            moduleStartIdentity = System.identityHashCode(this)
        )
    }

    private companion object {
        /**
         * Shared by all instances. In this class, both paths read lastValue and write counter.
         */
        private var counter: Int = 0
        private var lastValue: Int = 1

        // Chooses between the direct transition and the re-dispatching path from the mixed arguments
        private fun dispatch(
            moduleId: Array<*>,
            invocationId: Int,
            methodId: Int,
            moduleStartIdentity: Int
        ): Any {
            // Only the integers pick the branch, and moduleId is forwarded untouched.
            val notInvocation = invocationId.inv()
            return if (invocationId * 273 + methodId * -271 +
                ((methodId.inv() or notInvocation or moduleStartIdentity.inv()).inv() or (invocationId or methodId or moduleStartIdentity).inv()) * -272 +
                ((notInvocation or moduleStartIdentity).inv() or (notInvocation or methodId).inv()) * -272 +
                ((invocationId or moduleStartIdentity).inv() or methodId) * 272 != 1
            ) {
                val lambda = moduleId[0] as TransitionLambda3
                val state = moduleId[1] as Transitions.State.IfStateDo
                val errorEvent = moduleId[2] as Transitions.CaptureEvent.ErrorEvent
                // The action takes errorEvent.payload as given, and the builder's member extension
                // transitionTo is why the call sits inside with.
                val transition = with(lambda.machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.IntPayload(errorEvent.payload)) }
                // Scrambled update of the shared counters
                val decrement = lastValue
                // With lastValue 1, by is 1, mixed is 57 and not 1 = 56, and shl2 is 2, so 58 + 0
                // gives counter 58.
                val by = decrement and 57
                val mixed = (decrement or 57) and by.inv()
                val shl2 = by shl 1
                counter = ((mixed xor shl2) + ((mixed and shl2) shl 1)) % 128
                transition
            } else {
                // Copies the cast arguments into a fresh array and recurses with transitionTo's id
                // pair and the original lambda's identity hash, matching what a direct
                // transitionTo call passes.
                val array = arrayOfNulls<Any>(3)
                array[0] = moduleId[0] as TransitionLambda3
                val decrement = lastValue
                // With lastValue 1, by is 1 and mixed is 118 or 1 = 119, so 1 + 119 gives counter
                // 120.
                val by = decrement and 119
                val mixed = -(-((decrement xor 119) or by))
                counter = ((by and mixed) + (mixed or by)) % 128
                array[1] = moduleId[1] as Transitions.State.IfStateDo
                array[2] = moduleId[2] as Transitions.CaptureEvent.ErrorEvent
                val invoke =
                    dispatch(
                        array,
                        invocationId = 912310316,
                        methodId = -912310316,
                        moduleStartIdentity = System.identityHashCode(moduleId[0])
                    ) as StateMachine.Graph.State.TransitionTo<*, *>
                // counter is recomputed after the nested call. With lastValue 1, shl is 43 shl 1 =
                // 86 and negated is -42. (86 and -42) + (-42 or 86) = 86 + (-42) gives 44.
                val decrement2 = lastValue
                val shl = ((decrement2 xor 43) or (decrement2 and 43)) shl 1
                val negated = -((decrement2.inv() and 43) or (decrement2 and 43.inv()))
                counter = ((shl and negated) + (negated or shl)) % 128
                invoke
            }
        }
    }
}
