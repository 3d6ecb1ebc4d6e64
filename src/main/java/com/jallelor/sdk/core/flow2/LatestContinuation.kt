/*
 * Holds the suspended state of Transitions.collectLatest between suspensions in four slots plus
 * result and label; when resumed, invokeSuspend stores the result and re-enters collectLatest with
 * this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for the `collectLatest` suspend function.
 */
internal class LatestContinuation(
    private val thisArg: Transitions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var `L$0`: Any? = null
    var `L$1`: Any? = null
    var `L$2`: Any? = null
    var `L$3`: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(thisArg: Result<Any?>): Any? {
        this.result = thisArg
        // OR-ing in the sign bit marks the call as a resumption while keeping the lower bits of
        // label unchanged.
        label = label or Int.MIN_VALUE
        return Transitions.collectLatest(this@LatestContinuation.thisArg, null, this)
    }
}
