/*
 * Drives two coroutine state machines directly on the Kotlin coroutine internals, which the
 * file-level suppression makes reachable. ResumableLambda is a two-argument suspend lambda that
 * fetches the owner's status and suspends inside its collect call. ResultCollector is the
 * continuation for FlowStates.observeResults: on resumption it stores the result and re-enters
 * that function. Both track progress in an integer label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.core.defaults

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.Unit
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

internal class ResumableLambda(
    private val owner: FlowStates,
    completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    private var label = 0

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        // Each call runs on a fresh copy from create, so repeated invocations never share a label.
        return (create(scope, completion) as ResumableLambda).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<Any?>): Continuation<Any?> {
        return ResumableLambda(owner, completion)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                val status = FlowStates.getStatus(owner)
                // Setting label before collect means a later resume reaches branch 1, which only
                // rethrows a failure.
                label = 1
                if (status.collect(this) === suspended) {
                    return suspended
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}

internal class ResultCollector(
    private val owner: FlowStates,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedFirst: Any? = null
    var savedSecond: Any? = null
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the resumed function that it is re-entered through this continuation
        label = label or Int.MIN_VALUE
        return FlowStates.observeResults(owner, this)
    }
}
