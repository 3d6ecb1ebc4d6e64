@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation node for [SensorSampler2.recordSampleNow].
 * Routes results back through [SensorSampler2.recordSampleNow].
 */
internal class CacheLoadContinuation(
    private val outer: SensorSampler2,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var spilledValue: Any? = null
    var spilledFlow: Any? = null
    var spilledCache: Any? = null
    var pendingValue: Any? = null
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored before re-entry because recordSampleNow receives only null and this continuation,
        // so the resumed result reaches it through this field.
        pendingValue = result.value
        // the sign bit marks that the function is being resumed
        label = label or Int.MIN_VALUE
        return outer.recordSampleNow(null, this)
    }
}
