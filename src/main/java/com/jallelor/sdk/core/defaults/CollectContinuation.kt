/*
 * Continuation for a suspended CaptureController.dispatch call: on resumption it records the
 * outcome, sets the label's sign bit and calls dispatch again, passing itself along.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CollectContinuation(
    private val owner: CaptureController,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit tells the owner's suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        // Whatever dispatch returns, including a suspension marker, goes straight back to the
        // resumer.
        return CaptureController.dispatch(owner, 0L, false, this)
    }
}
