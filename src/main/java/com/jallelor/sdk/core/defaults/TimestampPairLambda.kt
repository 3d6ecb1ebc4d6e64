/*
 * Suspending three-argument function that combines a Long and a Boolean into Pair(timestamp,
 * enabled): invoke builds a fresh instance holding the arguments and runs its body at once with a
 * Unit success result, so it never suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

internal class TimestampPairLambda(completion: Continuation<Any?>?) : SuspendLambda(3, completion), Function3<Long, Boolean, Continuation<Any?>, Any?> {
    private var enabled = false
    private var timestamp : Long = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        COROUTINE_SUSPENDED
        val currentTimestamp = timestamp
        val currentEnabled = enabled

        // getOrThrow rethrows a failure passed in; otherwise the pair comes from the stored
        // fields, e.g. invoke(1000L, true, c) returns Pair(1000L, true).
        return result.getOrThrow().let {
            return@let Pair(currentTimestamp, currentEnabled)
        }
    }

    override fun invoke(timestamp: Long, enabled: Boolean, completion: Continuation<Any?>): Any? {
        return createAndRun(timestamp, enabled, completion)
    }

    companion object {
        private fun createAndRun(timestamp: Long, enabled: Boolean, completion: Continuation<Any?>?): Any? {
            return createWithArgs(timestamp, enabled, completion).invokeSuspend(Result.success(Unit))
        }

        /**
         * Each call gets its own instance, so separate invocations never share timestamp or
         * enabled.
         */
        private fun createWithArgs(timestamp: Long, enabled: Boolean, completion: Continuation<Any?>?): TimestampPairLambda {
            return TimestampPairLambda(completion).also {
                it.timestamp = timestamp
                it.enabled = enabled
            }
        }
    }
}
