/*
 * Suspend lambda taking a CoroutineScope that collects the owner's data flow, wrapped in
 * NullCheckedFlow, into a NullCheckCollector bound to the owner. invoke builds a fresh instance
 * through create and runs its first step directly. invokeSuspend is a two-state machine: state 0
 * starts collection, and state 1 completes the lambda after a suspended collection resumes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class CollectLambda(
    private val owner: CaptureController,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    private var label = 0

    /**
     * Each call gets a new instance so label starts at 0; create ignores the scope argument.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? =
        (create(scope, continuation) as CollectLambda).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        @Suppress("UNCHECKED_CAST")
        CollectLambda(owner, completion as Continuation<Any?>)

    // State 0 starts collecting the flow, state 1 is the resumption after collection finished.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // A failure passed in at start is rethrown before any collection begins.
                result.getOrThrow()
                val dataFlow = CaptureController.getDataFlow(owner)
                val flow = NullCheckedFlow(dataFlow)
                val collector = NullCheckCollector(owner)
                // Set before starting so that a later resume through this continuation lands in
                // state 1.
                label = 1
                val collect: suspend () -> Unit = { flow.collect(collector) }
                // Collection runs with this object as its continuation and no dispatcher hop; if
                // it suspends, the marker goes upward and completion arrives later in state 1.
                if (collect.startCoroutineUninterceptedOrReturn(this) === suspended) {
                    return suspended
                }
            }
            // Rethrows any exception from collection; otherwise control falls through to return
            // Unit.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
