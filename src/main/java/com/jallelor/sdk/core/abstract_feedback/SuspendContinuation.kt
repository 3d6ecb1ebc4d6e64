package com.jallelor.sdk.core.abstract_feedback

import kotlin.coroutines.Continuation

/**
 * Continuation of [SessionController.awaitSession]. It keeps the values that are saved
 * across a suspension, the last resumed result and the current state label.
 */
internal class SuspendContinuation(
    private val host: SessionController,
    val completion: Continuation<Any?>?
) {

    /**
     * Values kept across a suspension, restored on resume.
     */
    var firstArg: Any? = null
    var secondArg: Any? = null
    var lastValue: Any? = null
    var label: Int = 0

    /**
     * Stores the resumed result, marks the label as resumed (sign bit) and
     * re-enters [SessionController.awaitSession].
     */
    suspend fun invokeSuspend(result: Any?): Any? {
        // Stored before re-entry so awaitSession can read the resumed result.
        lastValue = result
        // Setting the sign bit leaves the lower bits intact, so masking it off recovers the
        // original state label.
        label = label or Int.MIN_VALUE
        return host.awaitSession()
    }
}
