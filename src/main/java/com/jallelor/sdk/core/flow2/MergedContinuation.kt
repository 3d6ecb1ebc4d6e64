/*
 * Holds the suspended state of Transitions.collectMerged between suspensions; when resumed,
 * invokeSuspend stores the incoming result in value and re-enters collectMerged with this object
 * so it can continue.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for the `collectMerged` suspend function.
 */
internal class MergedContinuation(
    private val thisArg: Transitions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    @JvmField var `L$0`: Any? = null
    @JvmField var `L$1`: Any? = null
    @JvmField var value: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(thisArg: Result<Any?>): Any? {
        this.value = thisArg
        // OR-ing in the sign bit marks the call as a resumption while keeping the lower bits of
        // label unchanged.
        label = label or Int.MIN_VALUE
        return Transitions.collectMerged(this@MergedContinuation.thisArg, null, this)
    }
}
