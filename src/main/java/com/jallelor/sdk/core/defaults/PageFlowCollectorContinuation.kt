/*
 * Continuation that stores the result it resumes with and then calls back into its owner's emit
 * with null.
 */
package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PageFlowCollectorContinuation(
    private val owner: PageFlowCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    internal var `value`: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.`value` = result
        return owner.emit(null)
    }
}
