/*
 * Builds the transition taken from an IfStateDo state on a GotoInput event: the move to Done with
 * a DoFor action whose reason is Canceler.USER. transitionTo and invoke pack the receiver, state
 * and event into an array. They pass it, with two integer ids and the receiver's identity hash, to
 * the companion's dispatch. dispatch either builds the transition inline through the stored
 * StateDefinitionBuilder or hands the array to createTransitionFallback. That method copies the
 * array and dispatches again using transitionTo's ids. Both paths rewrite the companion's counter,
 * which all instances share.
 */
package com.jallelor.sdk.core.flow2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

/**
 * Keeps the builder for IfStateDo so the companion can reach it through the lambda stored as the
 * array's first element.
 */
internal class TransitionLambda2(private val machine: StateMachine.GraphBuilder<Transitions.State, Transitions.CaptureEvent, Transitions.Action>.StateDefinitionBuilder<Transitions.State.IfStateDo>) :
    Lambda<Any?>(2),
    Function2<Any?, Any?, Any?> {
    private companion object {
        private var counter: Int = 0
        private var lastValue: Int = 1
        /**
         * Copies the three cast arguments into a new array and re-enters dispatch with
         * transitionTo's id pair and the original lambda's identity hash. The nested call
         * therefore sees the same inputs a direct transitionTo call would.
         */
        private fun createTransitionFallback(moduleId: Array<*>): Any {
            val array = arrayOfNulls<Any>(3)
            array[0] = moduleId[0] as TransitionLambda2
            // With lastValue at 1, low is 1, mixed is 77 and not 1 = 76, and carry is 2. sum is
            // (78 shl 1) - 78 = 78, so counter becomes 78.
            val decrement = lastValue
            val low = decrement and 77
            val mixed = (decrement or 77) and low.inv()
            val carry = -(-(low shl 1))
            val sum = ((mixed or carry) shl 1) - (mixed xor carry)
            counter = sum % 128
            array[1] = moduleId[1] as Transitions.State.IfStateDo
            array[2] = moduleId[2] as Transitions.CaptureEvent.GotoInput
            if (sum % 2 != 0) {
                val invoke =
                    dispatch(
                        array,
                        invocationId = 39118145,
                        methodId = -39118144,
                        moduleStartIdentity = System.identityHashCode(moduleId[0])
                    ) as StateMachine.Graph.State.TransitionTo<*, *>
                throw NullPointerException()
            }
            val invoke2 = dispatch(
                array,
                invocationId = 39118145,
                methodId = -39118144,
                moduleStartIdentity = System.identityHashCode(moduleId[0])
            ) as StateMachine.Graph.State.TransitionTo<*, *>
            // counter is overwritten a second time from lastValue. With lastValue 1, by is 1 and
            // sum2 is 1 + (44 or 1) = 46, so counter ends at 46.
            val decrement2 = lastValue
            val by = decrement2 and 45
            val sum2 = by + ((decrement2 xor 45) or by)
            counter = sum2 % 128
            if (sum2 % 2 != 0) {
                80 / 0
            }
            return invoke2
        }

        // Chooses between the direct transition and the re-dispatching path from the mixed arguments
        private fun dispatch(
            moduleId: Array<*>,
            invocationId: Int,
            methodId: Int,
            moduleStartIdentity: Int
        ): Any {
            // The branch depends only on the three integers, and moduleId passes through to
            // whichever path runs.
            val notInvocation = invocationId.inv()
            val notMethod = methodId.inv()
            val notEither = notInvocation or notMethod
            val notIdentity = moduleStartIdentity.inv()
            val invocationOrNotIdentity = invocationId or notIdentity
            return if (invocationId * 569 + methodId * 569 +
                (notEither.inv() or (notInvocation or notIdentity).inv() or (notMethod or notIdentity).inv()) * -1136 +
                ((notInvocation or moduleStartIdentity).inv() or (notMethod or moduleStartIdentity).inv() or (invocationOrNotIdentity or methodId).inv()) * -568 +
                (invocationOrNotIdentity.inv() or (methodId or notIdentity).inv() or (notEither or moduleStartIdentity).inv()) * 568 != 1
            ) {
                createTransitionFallback(moduleId)
            } else {
                // The slot order this, state, event is fixed by transitionTo and invoke. A value
                // of the wrong type, or null, in any slot fails at these casts.
                val lambda = moduleId[0] as TransitionLambda2
                val state = moduleId[1] as Transitions.State.IfStateDo
                val gotoInput = moduleId[2] as Transitions.CaptureEvent.GotoInput
                // Canceler.USER is fixed here, so a transition from this path reports the same
                // reason whatever the GotoInput holds. The event only has to pass the GotoInput
                // cast.
                val transition =
                    with(lambda.machine) { state.transitionTo(Transitions.State.Done, Transitions.Action.DoFor(Canceler.USER)) }
                // Scrambled update of the shared counters
                val decrement = lastValue
                // With lastValue at 1, flipped is 80 and carry is 2, and (80 xor 2) + 0 = 82, so
                // counter becomes 82.
                val flipped = decrement xor 81
                val carry = -(-((decrement and 81) shl 1))
                counter = ((flipped xor carry) + ((carry and flipped) shl 1)) % 128
                return transition
            }
        }
    }

    fun transitionTo(
        state: Transitions.State.IfStateDo,
        gotoInput: Transitions.CaptureEvent.GotoInput
    ): StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action> {
        return dispatch(
            moduleId = arrayOf(
                this,
                state,
                gotoInput
            ),
            methodId = -39118144,
            invocationId = 39118145,
            moduleStartIdentity = System.identityHashCode(this)
        ) as StateMachine.Graph.State.TransitionTo<Transitions.State, Transitions.Action>
    }

    /**
     * This untyped entry has its own id pair. The arguments land in the same slots transitionTo
     * uses, so the casts in either branch apply to them.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?
    ): Any? {
        return dispatch(
            moduleId = arrayOf(
                this,
                p1,
                p2
            ),
            methodId = -322307883,
            invocationId = 322307883,
            moduleStartIdentity = System.identityHashCode(this)
        )
    }
}
