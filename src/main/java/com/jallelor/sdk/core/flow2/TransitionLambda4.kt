/*
 * Builds the transition taken from an IfStateDo state on an IntInput event: the move to StateInput
 * with a New action. transitionTo and invoke put the receiver, state and event in an array. They
 * pass it, with two integer ids and the receiver's identity hash, to the companion's dispatch,
 * which routes to createTransition or createTransitionFallback. createTransition builds the
 * transition through the stored StateDefinitionBuilder. The fallback copies the array and
 * dispatches again with transitionTo's ids. The companion fields are shared by all instances:
 * createTransition updates lastValue and then counter, and the fallback updates only lastValue.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Keeps the IfStateDo builder so the companion can reach it through the lambda stored as the
 * array's first element.
 */
internal class TransitionLambda4(private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>) :
    Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {
    private companion object {
        private var counter: Int = 0
        private var lastValue: Int = 1
        private fun createTransition(moduleId: Array<*>): Any {
            val lambda = moduleId[0] as TransitionLambda4
            val state = moduleId[1] as Transitions.State.IfStateDo
            // The IntInput is cast only as a type check, and none of its values reach the
            // transition.
            val intInput = moduleId[2] as Transitions.CaptureEvent.IntInput
            // With counter 0, lastValue becomes 79, which the update below reads back at once.
            lastValue = (counter + 79) % 128
            val transition = with(lambda.machine) { state.transitionTo(Transitions.State.StateInput, Transitions.Action.New) }
            // Scrambled update of the shared counters
            val decrement = lastValue
            // From lastValue 79, by is 9 and mixed is 102 or 9 = 111. sum is (9 xor 111) + (9 shl
            // 1) = 102 + 18 = 120, so counter becomes 120.
            val by = decrement and 41
            val mixed = (decrement xor 41) or by
            val sum = (by xor mixed) + ((mixed and by) shl 1)
            counter = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
            return transition
        }

        private fun createTransitionFallback(moduleId: Array<*>): Any {
            val array = arrayOfNulls<Any>(3)
            array[0] = moduleId[0] as TransitionLambda4
            // This reads counter, not lastValue. With counter 0, the first term is 38 and
            // (-19).inv() is 18, so sum is 38 - 18 - 1 = 19 and lastValue becomes 19.
            val decrement = counter
            val sum = ((decrement or 19) shl 1) - (-((decrement.inv() and 19) or (decrement and 19.inv()))).inv() - 1
            lastValue = sum % 128
            array[1] = moduleId[1] as Transitions.State.IfStateDo
            array[2] = moduleId[2] as Transitions.CaptureEvent.IntInput
            if (sum % 2 == 0) {
                val invoke = dispatch(
                    array,
                    1929388575,
                    -1929388575,
                    System.identityHashCode(moduleId[0])
                ) as StateMachine.Graph.State.TransitionTo<*, *>
                throw NullPointerException()
            }
            // The positional arguments follow dispatch's parameter order of invocationId, methodId
            // and identity, and they match transitionTo's named values.
            return dispatch(
                array,
                1929388575,
                -1929388575,
                System.identityHashCode(moduleId[0])
            ) as StateMachine.Graph.State.TransitionTo<*, *>
        }

        // Chooses between the direct transition and the re-dispatching path from the mixed arguments
        private fun dispatch(
            moduleId: Array<*>,
            invocationId: Int,
            methodId: Int,
            moduleStartIdentity: Int
        ): Any {
            // Only the three integers choose the branch. Here a result other than 1 leads to
            // createTransition.
            val notInvocation = invocationId.inv()
            val notMethod = methodId.inv()
            val both = (notInvocation or notMethod).inv()
            return if (invocationId * -575 + methodId * -575 +
                ((notMethod or moduleStartIdentity).inv() or both) * 576 +
                ((invocationId or (moduleStartIdentity.inv() or notMethod)).inv() or (methodId or notInvocation).inv()) * 576 +
                both * 576 != 1
            ) {
                createTransition(moduleId)
            } else {
                createTransitionFallback(moduleId)
            }
        }
    }

    fun transitionTo(
        state: Transitions.State.IfStateDo,
        intInput: Transitions.CaptureEvent.IntInput
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        // The order this, state, event matches the index casts in both builders.
        return dispatch(
            moduleId = arrayOf(
                this,
                state,
                intInput
            ),
            methodId = -1929388575,
            invocationId = 1929388575,
            moduleStartIdentity = System.identityHashCode(this)
        ) as StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>
    }

    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        // p1 and p2 fill the state and event slots, so a wrong type or null fails at the builders'
        // casts.
        return dispatch(
            moduleId = arrayOf(
                this,
                p1,
                p2
            ),
            methodId = -1995811269,
            invocationId = 1995811270,
            moduleStartIdentity = System.identityHashCode(this)
        )
    }
}
