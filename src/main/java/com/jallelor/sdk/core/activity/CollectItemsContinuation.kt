/*
 * Keeps SessionActivity.collectItems' saved values and resume label between suspensions. When
 * resumed, it records the outcome and calls collectItems again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.activity

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CollectItemsContinuation(
    private val outer: SessionActivity,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    internal var savedFlow: Any? = null

    internal var savedValue: Any? = null

    internal var result: Any? = null

    internal var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {

        // Stored so collectItems can read the resumed value or failure.
        this.result = result

        // Sign bit marks a resumed call so collectItems reuses this continuation.
        label = label or Int.MIN_VALUE

        return outer.collectItems(null, this)
    }
}
