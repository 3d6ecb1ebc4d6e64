// ContinuationImpl and Result.value are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [FaceCapturePresenter.processFrame]. On resume it stores the result,
 * sets the sign bit of [label] and calls [FaceCapturePresenter.processFrame] again.
 */
internal class ProcessFrameContinuation(
    private val owner: FaceCapturePresenter,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    @JvmField var spillA: Any? = null            // Local saved across a suspension point
    @JvmField var spillB: Any? = null            // Local saved across a suspension point
    @JvmField var result: Any? = null            // Result passed in on resume
    @JvmField var label: Int = 0                 // State machine label
    @JvmField var savedCount: Int = 0            // Int local saved across a suspension point

    public override fun invokeSuspend(result: Result<Any?>) = run {
        // The result must be stored before re-entry, because the resumed call reads it from here.
        this.result = result.value
        // The sign bit marks a resume, while the lower bits still hold the saved state number.
        label = label or Int.MIN_VALUE
        // The zero arguments are placeholders; the resumed call takes its state from this object,
        // including savedCount.
        FaceCapturePresenter.processFrame(owner, null, 0, 0, this)
    }
}
