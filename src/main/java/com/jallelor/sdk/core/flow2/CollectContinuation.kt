/*
 * Keeps the pending values and step counter of Transitions.collectFlow across suspensions;
 * invokeSuspend saves the resumed result and calls collectFlow again with this object so it
 * continues where it stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CollectContinuation(
    private val flow: Transitions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var pendingValue: Any? = null
    var pendingCollector: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks a resumed call to the state machine.
        label = label or Int.MIN_VALUE
        // The result is already stored in the result field, so collectFlow reads it from this
        // object.
        return Transitions.collectFlow(flow, null, this)
    }
}
