/*
 * Acts as a three-argument suspend lambda that hands back the FrameSource it receives. invoke
 * ignores the Boolean, creates a new collector for the given completion, stores the source in it
 * and runs invokeSuspend at once with a successful Unit result, so the source is returned
 * directly; a failed result is rethrown instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.FrameSource
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class SuspendCollector(completion: Continuation<Any?>) :
    SuspendLambda(3, completion), (Boolean, FrameSource, Continuation<Any?>) -> Any? {
    private var input: FrameSource? = null

    companion object {
        private fun startCollect(input: FrameSource, completion: Continuation<Any?>): Any? {
            val collector = SuspendCollector(completion)
            collector.input = input
            return collector.invokeSuspend(
                Result.success(Unit)
            )
        }
    }

    private fun collectAndDispatch(
        collected: Boolean,
        input: FrameSource,
        completion: Continuation<Any?>
    ): Any? {
        // The collected flag is dropped here.
        return startCollect(input, completion)
    }

    private fun completeResume(result: Result<Any?>): FrameSource? {
        // rethrows a failed resumption
        result.getOrThrow()
        // This is null when the instance was not built by startCollect.
        return this.input
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return completeResume(result)
    }

    override fun invoke(p1: Boolean, p2: FrameSource, p3: Continuation<Any?>): Any? {
        return collectAndDispatch(
            p1,
            p2,
            p3
        )
    }
}
