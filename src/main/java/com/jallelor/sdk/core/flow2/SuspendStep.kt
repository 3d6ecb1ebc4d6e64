/*
 * Lets a suspended Transitions.proceed call resume. Each resume stores the incoming Result, flags
 * label, re-enters Transitions.proceed with the owner and this object, and returns its outcome.
 * The suppression permits extending the internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.flow2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for the suspending [Transitions.proceed] call made on behalf of [owner].
 */
internal class SuspendStep(
    private val owner: Transitions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var pendingState : Any? = null

    var pendingSource : Any? = null

    var result : Any? = null

    var label : Int = 0

    companion object {
        // Counters updated on every resume.
        private var invocationCounter = 1

        private var invocationState = 0
    }

     override fun invokeSuspend(result: Result<Any?>): Any? {
         invocationCounter = (invocationState + 23) % 128
         this.result = result
         // OR-ing Integer.MIN_VALUE keeps the low bits but makes the value negative; for example,
         // 2 becomes -2147483646.
         label = label or Integer.MIN_VALUE
         val outcome = Transitions.proceed(owner, null, this)
         val next = invocationCounter + 109
         invocationState = next % 128
         if (next % 2 != 0) {
             val unused = 36 / 0
         }
         return outcome
     }
}
