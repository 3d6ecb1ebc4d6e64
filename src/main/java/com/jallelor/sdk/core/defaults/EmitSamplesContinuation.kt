// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.TargetStates.CoordinatePair
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that emits a [CoordinatePair] built from [sampleX] and [sampleY]
 * into the flow returned by [FaceCapturePresenter.flowOf].
 */
internal class EmitSamplesContinuation(
    private val owner: FaceCapturePresenter,
    private val sampleX: Double,
    private val sampleY: Double,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Holds 0 before the first run and 1 once emit has been started; any other value reaches the
     * else branch.
     */
    private var label = 0

    /**
     * Builds a fresh instance through create, so each call gets its own label starting at 0, then
     * runs it with a success result of Unit.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? =
        (create(p1, p2) as EmitSamplesContinuation).invokeSuspend(Result.success(Unit))

    /**
     * Copies the captured owner and both samples into a new instance bound to the given
     * completion; value is not used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        EmitSamplesContinuation(owner, sampleX, sampleY, completion as Continuation<Any?>)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                val flow = FaceCapturePresenter.flowOf(owner)
                val emit: suspend (CoordinatePair) -> Unit = flow::emit
                // Set before calling emit so that, if emit suspends, the later resume takes branch
                // 1 instead of emitting again.
                label = 1
                // At runtime a suspend function takes its continuation as an extra argument.
                @Suppress("UNCHECKED_CAST")
                val emitResult = (emit as (CoordinatePair, Continuation<Any?>) -> Any?)(
                    CoordinatePair(sampleX, sampleY), this)
                // Passing COROUTINE_SUSPENDED up lets the caller suspend until emit resumes this
                // continuation.
                if (emitResult == COROUTINE_SUSPENDED) return emitResult
            }
            // On resume, rethrows any failure from emit; otherwise the block finishes with Unit.
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
