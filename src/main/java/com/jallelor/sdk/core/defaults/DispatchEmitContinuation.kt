// ContinuationImpl and Result.value are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of a suspending [NativeFilterCollector] call. On resume it stores the
 * result, sets the sign bit of [label] and re-enters the call through
 * [NativeFilterCollector.dispatchEmit].
 */
class DispatchEmitContinuation(
    private val owner: NativeFilterCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    @JvmField var result: Any? = null       // Result passed in on resume
    @JvmField var label: Int = 0             // State machine label

    public override fun invokeSuspend(result: Result<Any?>) = run {
        // The result is stored before re-entry so the resumed call can read it here.
        this.result = result.value
        // The sign bit flags a resume; the lower bits still hold the saved state number.
        label = label or Int.MIN_VALUE
        // This object fills the last array slot, so the call resumes from its stored label and
        // result.
        NativeFilterCollector.dispatchEmit(
            arrayOf<Any?>(owner, null, this),
            289595026, -289595026, System.identityHashCode(owner))
    }
}
