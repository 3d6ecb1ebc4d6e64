/*
 * Runs as a two-argument suspend lambda that collects the session's pages flow and passes each
 * page to a SuspendOwner bound to the scope supplied at start. invoke builds a fresh instance
 * through create, which stores that scope, and then runs its body, so create has to come before
 * invokeSuspend.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ObserveFlowLambda(
    private val session: CaptureSession,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Set only by create; invokeSuspend casts it to CoroutineScope, so it must be set first.
     */
    private var `value`: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        // Consecutive emissions that SameReferencePredicate judges the same are dropped before
        // they reach the collector.
        val flow = session.pages.distinctUntilChanged(SameReferencePredicate)
        flow.collect(SuspendOwner(`value` as CoroutineScope, session))
        return Unit
    }

    override fun create(
        value: Any?,
        completion: Continuation<Any?>,
    ): Continuation<Unit> {
        val lambda = ObserveFlowLambda(session, completion)
        lambda.`value` = value
        return lambda
    }

    override fun invoke(
        p1: CoroutineScope,
        p2: Continuation<Any?>,
    ): Any? {
        return (create(p1, p2) as ObserveFlowLambda).invokeSuspend(Unit)
    }
}
