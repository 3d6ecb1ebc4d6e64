@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.abstract_feedback

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ForIfContinuation(
    private val owner: CollectorEmitter,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    /**
     * Saved fields hold locals across a suspension point for the owner.
     */
    var savedFirst: Any? = null
    var savedSecond: Any? = null
    var savedThird: Any? = null
    var resultValue: Any? = null
    var label: Int = 0

    /**
     * The resumed result is stored and control goes back to the owner's dispatch, which reads the
     * saved fields and label.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.resultValue = result
        // Sign bit marks this continuation as resumed so the callee reuses it
        this.label = label or Int.MIN_VALUE
        return owner.dispatch(null, this)
    }
}
