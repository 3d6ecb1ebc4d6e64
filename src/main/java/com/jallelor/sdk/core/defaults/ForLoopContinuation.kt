/*
 * Resumption frame for a suspending step inside BooleanMappingCollector: it stores the value the
 * step resumed with and re-enters the collector's invoke, passing itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ForLoopContinuation(private val outer: BooleanMappingCollector, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    /**
     * State index for the collector; starts at 0 and gains its sign bit on every resume.
     */
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Set the high bit of label before re-entering the collector
        label = label or Int.MIN_VALUE
        return outer.invoke(null as Boolean?, this)
    }
}
