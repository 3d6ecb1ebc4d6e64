@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of resumeSession between resumptions.
 */
internal class ResumeSessionContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var resultValue: Any? = null
    var lastInput: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        lastInput = result
        // Mark the continuation as resumed so the suspending call continues from its saved label.
        label = label or Int.MIN_VALUE
        // Re-enters resumeSession with this object, passing null as the first argument when
        // resuming.
        return owner.resumeSession(null, continuation = this)
    }
}
