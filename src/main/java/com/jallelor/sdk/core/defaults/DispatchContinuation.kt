// ContinuationImpl and Result.value are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of a suspending [FaceCapturePresenter] call. On resume it stores the
 * result, sets the sign bit of [label] and re-enters the call through
 * [FaceCapturePresenter.dispatch].
 */
internal class DispatchContinuation(
    private val owner: FaceCapturePresenter,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    @JvmField var spillA: Any? = null                    // Local saved across a suspension point
    @JvmField var spillB: Any? = null                    // Local saved across a suspension point
    @JvmField var result: Any? = null                    // Result passed in on resume
    @JvmField var label: Int = 0                         // State machine label

    public override fun invokeSuspend(result: Result<Any?>) = run {
        // The result is stored before re-entry so the resumed call can read it from this object.
        this.result = result.value
        // The sign bit marks this call as a resume while the lower bits keep the saved state, so
        // the re-entered call continues rather than starting over.
        label = label or Int.MIN_VALUE
        // This object is passed as the last array slot so the call resumes with its spilled
        // locals.
        FaceCapturePresenter.dispatch(
            arrayOf<Any?>(owner, null, this),
            -1497082105, 1497082117, System.identityHashCode(owner))
    }
}
