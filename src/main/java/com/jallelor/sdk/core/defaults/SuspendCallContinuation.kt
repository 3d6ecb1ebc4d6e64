/*
 * Carries a suspended dispatchCall's state across suspension: an argument slot, a step label and
 * the result delivered on resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendCallContinuation(
    private val owner: FlowCallDispatcher,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedArg: Any? = null

    var label = 0

    var result: Result<Any?>? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored first so the re-entered dispatchCall can read it from this continuation.
        this.result = result
        // Sign bit marks the call as resumed
        label = label or Int.MIN_VALUE
        return owner.dispatchCall(null, this)
    }
}
