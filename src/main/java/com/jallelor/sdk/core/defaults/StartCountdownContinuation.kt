@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of startCountdown between resumptions.
 */
internal class StartCountdownContinuation(
    private val owner: SessionController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var resultValue: Any? = null
    var savedState: Any? = null
    var lastInput: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        lastInput = result
        // Mark the continuation as resumed so the suspending call continues from its saved label.
        label = label or Int.MIN_VALUE
        // Re-enters startCountdown with this object, which reads label to resume where it stopped.
        return owner.startCountdown(this)
    }
}
