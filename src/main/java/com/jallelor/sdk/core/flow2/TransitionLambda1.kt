/*
 * Builds the state-machine transition taken from an IfStateDo state on a FailureEvent: the move to
 * Done with a DoFor action carrying the event's reason. transitionTo and invoke both pack the
 * receiver, the state and the event into an array. They hand it to the companion's dispatch
 * together with a pair of integer ids and the receiver's identity hash. dispatch routes the array
 * either to createTransition, which builds the transition through the stored
 * StateDefinitionBuilder, or to createTransitionFallback, which copies the array and dispatches
 * again with transitionTo's ids. The companion's counter and lastValue are shared by all
 * instances: createTransition writes lastValue from counter, and the fallback writes counter from
 * lastValue.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Keeps the builder for the IfStateDo state so the companion can reach it through the lambda
 * stored as the array's first element. As a Lambda of arity 2, it can stand where a two-argument
 * function is expected.
 */
internal class TransitionLambda1(private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>) :
    Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {
    fun transitionTo(
        state: Transitions.State.IfStateDo,
        failureEvent: Transitions.CaptureEvent.FailureEvent
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // The order this, state, event is the layout the companion casts by index, so reordering
        // it breaks the casts in both builders.
        return dispatch(
            moduleId = arrayOf(
                this,
                state,
                failureEvent
            ),
            methodId = -1688891848,
            invocationId = 1688891849,
            moduleStartIdentity = System.identityHashCode(this)
        ) as StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>
    }

    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        // The untyped arguments go into the same slots. A value of the wrong type, or null, in p1
        // or p2 fails at the downstream casts.
        return dispatch(
            moduleId = arrayOf(
                this,
                p1,
                p2
            ),
            methodId = 1381430796,
            invocationId = -1381430796,
            moduleStartIdentity = System.identityHashCode(this)
        )
    }

    private companion object {
        /**
         * These are companion fields, so one pair serves every TransitionLambda1 instance.
         */
        private var counter: Int = 0
        private var lastValue: Int = 1
        private fun createTransition(moduleId: Array<*>): Any {
            val lambda = moduleId[0] as TransitionLambda1
            val state = moduleId[1] as Transitions.State.IfStateDo
            val failureEvent = moduleId[2] as Transitions.CaptureEvent.FailureEvent
            // The transition is built inside the builder's scope because transitionTo on a state
            // is a member extension of StateDefinitionBuilder.
            val transition =
                with(lambda.machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.DoFor(failureEvent.reason)) }
            // Scrambled update of the shared counters
            val value = counter
            // With counter at 0, low is 0, mixed is 15 and sum is 30 - 15 = 15, so lastValue
            // becomes 15.
            val low = value and 15
            val mixed = -(-((value xor 15) or low))
            val sum = ((low or mixed) shl 1) - (mixed xor low)
            lastValue = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            return transition
        }

        private fun createTransitionFallback(moduleId: Array<*>): Any {
            // A fresh array receives the same three elements after their casts, so a wrong type
            // fails here before the nested dispatch.
            val array = arrayOfNulls<Any>(3)
            array[0] = moduleId[0] as TransitionLambda1
            // Starting from lastValue 1, by is 1 and shl is (40 or 1) shl 1 = 82. by2 is -(41 and
            // not 1) = -40, and sum is 82 + (-40) = 42, so counter becomes 42.
            val decrement = lastValue
            val by = decrement and 41
            val shl = ((decrement xor 41) or by) shl 1
            val by2 = -((decrement or 41) and by.inv())
            val sum = (shl xor by2) + ((by2 and shl) shl 1)
            counter = sum % 128
            array[1] = moduleId[1] as Transitions.State.IfStateDo
            array[2] = moduleId[2] as Transitions.CaptureEvent.FailureEvent
            if (sum % 2 != 0) {
                val invoke =
                    dispatch(
                        array,
                        invocationId = 1688891849,
                        methodId = -1688891848,
                        moduleStartIdentity = System.identityHashCode(moduleId[0])
                    ) as StateMachine.Graph.State.TransitionTo<*, *>
                throw NullPointerException()
            }
            // The nested dispatch reuses transitionTo's id pair and the identity hash of the
            // original lambda, not of the new array, so it gets the same inputs a direct
            // transitionTo call would.
            return dispatch(
                array,
                invocationId = 1688891849,
                methodId = -1688891848,
                moduleStartIdentity = System.identityHashCode(moduleId[0])
            ) as StateMachine.Graph.State.TransitionTo<*, *>
        }

        // Chooses between the direct transition and the re-dispatching path from the mixed arguments
        private fun dispatch(
            moduleId: Array<*>,
            invocationId: Int,
            methodId: Int,
            moduleStartIdentity: Int
        ): Any {
            // Only the three integers decide the branch. moduleId is not inspected and passes
            // unchanged to whichever builder runs.
            val notMethod = methodId.inv()
            val notIdentity = moduleStartIdentity.inv()
            return if (invocationId * 46 + methodId * 46 +
                ((notMethod or notIdentity).inv() or invocationId) * -90 +
                ((methodId or invocationId).inv() or (notMethod or moduleStartIdentity).inv()) * -45 +
                ((invocationId or notIdentity).inv() or ((invocationId.inv() or moduleStartIdentity).inv() or notMethod)) * 45 != 1
            ) {
                createTransitionFallback(moduleId)
            } else {
                createTransition(moduleId)
            }
        }
    }
}
