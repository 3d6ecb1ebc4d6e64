/*
 * Suspend lambda, run in a CoroutineScope, that emits UiEvent.Ready once into the flow from
 * Transitions.stateOf(flow).asFlow(). invoke builds a fresh copy through create and starts it with
 * a successful Unit result, so each call runs its own state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flow2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.state2.UiEvent
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class CollectLambda(
    private val flow: Transitions,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CollectLambda(flow, completion as Continuation<Any?>)

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as CollectLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        // Label 0 means the first run and 1 means the resumption of a suspended emit; any other
        // value throws.
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Rethrows a failure from the resumed emit; otherwise the lambda ends with Unit.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // Set before emitting, so a later resume takes the label 1 branch.
            label = 1
            if (Transitions.stateOf(flow).asFlow().emit(UiEvent.Ready, this) == suspended) {
                return suspended
            }
        }
        return Unit
    }
}
