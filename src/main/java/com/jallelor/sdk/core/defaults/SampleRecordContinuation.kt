@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation node for [SensorSampler2.startSampling].
 * Resumes it through [SensorSampler2.startSampling] with the stored result.
 */
internal class SampleRecordContinuation(
    private val outer: SensorSampler2,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var spilledFlow: Any? = null
    var spilledCache: Any? = null
    var pendingValue: Any? = null
    var label = 0
    var pageId: Long = 0L

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored before re-entry because startSampling receives only 0L and this continuation, so
        // the resumed result reaches it through this field.
        pendingValue = result.value
        // the sign bit marks that the function is being resumed
        label = label or Int.MIN_VALUE
        return outer.startSampling(0L, this)
    }
}
