@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Resume continuation for the session collect suspend function. */
internal class DoContinuation(
    private val owner: SessionCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    /** Locals saved across a suspension. */
    public var firstLocal: Any? = null

    public var secondLocal: Any? = null

    /** Result passed in on resumption. */
    public var result: Any? = null

    /**
     * Records which suspension point collectSession resumes at.
     */
    public var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stored before re-entering collectSession, so the resumed value is readable from this
        // continuation.
        this.result = result
        // The sign bit tells the owner's state machine to reuse this continuation.
        label = label or Int.MIN_VALUE
        return owner.collectSession(null, this)
    }
}
