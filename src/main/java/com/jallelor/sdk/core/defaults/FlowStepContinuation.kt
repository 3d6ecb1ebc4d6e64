/*
 * Holds the state of a suspended outer.collect call: a label, two saved locals and the last
 * result. On resumption it stores the result and calls outer.collect again with itself as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FlowStepContinuation(
    private val outer: SuspendFlow<*, *>,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedLocal1: Any? = null

    var label = 0
    var savedLocal0: Any? = null
    var result: Result<Any?> = Result.success(null)

    private fun runSuspendBody(result: Result<Any?>): Any? {
        this.result = result
        // marks the call as a resumption
        label = label or Int.MIN_VALUE
        // Null is passed in the collector's place, and this object is passed as the continuation.
        return outer.collect(null, this)
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return runSuspendBody(result)
    }
}
