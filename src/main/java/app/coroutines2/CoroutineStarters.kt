package app.coroutines2

import app.coroutine.CoroutineContinuation
import app.coroutine2.ContinuationCoroutine
import app.coroutine2.ThreadContextUtils
import app.coroutines.CompletedFailure
import app.coroutines.ScopeOwnedException
import app.intrinsics.CoroutineIntrinsics

import kotlin.coroutines.jvm.internal.h_2

import kotlinx.coroutines.u_2

/**
 * Starts this coroutine with [receiver] in the current thread and resumes [completion]
 * with its result, unless it suspends.
 */
public fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: CoroutineContinuation<T>) {
    val _completion = h_2.a(completion)
    val result = try {
        val ctxt = _completion.context
        // The thread context applies only to the synchronous part of the block, and finally
        // restores it even when the block throws.
        val oldValue = ThreadContextUtils.updateThreadContext(ctxt, null)
        try {
            h_2.b(_completion)
            (if (this !is kotlin.coroutines.jvm.internal.a_2) CoroutineIntrinsics.wrapWithContinuationImpl(this, receiver, _completion) else (this as Function2<R, CoroutineContinuation<T>, Any?>).invoke(receiver, _completion))
        } finally {
            ThreadContextUtils.restoreThreadContext(ctxt, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw resumes completion once with the failure, and the return keeps the
        // success path from resuming it again.
        _completion.resumeWith(Result.failure(e))
        return
    }
    // On suspension completion is not resumed here; it is resumed later, when the coroutine
    // finishes.
    if (result !== CoroutineIntrinsics.coroutineSuspended)
        _completion.resumeWith(Result.success(result as T))
}

/**
 * Starts [block] with [receiver] on [coroutine] in the current thread. Returns the unboxed
 * final state of [coroutine], or [CoroutineIntrinsics.coroutineSuspended] while it has not completed.
 */
public fun <R, T> undispatchedResult(coroutine: ContinuationCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        if (block !is kotlin.coroutines.jvm.internal.a_2) CoroutineIntrinsics.wrapWithContinuationImpl(block, receiver, coroutine)
        else (block as Function2<Any?, Any?, Any?>).invoke(receiver, coroutine)
    } catch (e: Throwable) {
        // A synchronous throw becomes a CompletedFailure, so it passes through makeCompletingOnce
        // like any other result.
        CompletedFailure(e)
    }
    if (result === CoroutineIntrinsics.coroutineSuspended) return CoroutineIntrinsics.coroutineSuspended
    val state = coroutine.makeCompletingOnce(result)
    // A u_2.b state is reported as coroutineSuspended, the same as a block that suspended.
    if (state === u_2.b) return CoroutineIntrinsics.coroutineSuspended
    if (state is CompletedFailure) throw state.cause // failure: unwrap the cause
    return u_2.h(state) // finished: got state
}

/**
 * Same as [undispatchedResult], except that a [ScopeOwnedException] raised for [coroutine]
 * itself is not rethrown: the block's own result is returned (or its failure thrown) instead.
 */
public fun <R, T> undispatchedResultOrThrow(coroutine: ContinuationCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        if (block !is kotlin.coroutines.jvm.internal.a_2) CoroutineIntrinsics.wrapWithContinuationImpl(block, receiver, coroutine)
        else (block as Function2<Any?, Any?, Any?>).invoke(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedFailure(e)
    }
    if (result === CoroutineIntrinsics.coroutineSuspended) return CoroutineIntrinsics.coroutineSuspended
    val state = coroutine.makeCompletingOnce(result)
    if (state === u_2.b) return CoroutineIntrinsics.coroutineSuspended
    if (state is CompletedFailure) {
        val cause = state.cause
        // The identity check means only an exception raised for this very coroutine is absorbed,
        // and the same type raised for another coroutine is rethrown.
        if (cause is ScopeOwnedException && cause.coroutine === coroutine) {
            // A block that failed on its own throws its own cause, not the ScopeOwnedException.
            if (result is CompletedFailure) throw result.cause
            return result // finished: got result
        }
        throw cause // internal failure: unwrap the cause
    }
    return u_2.h(state) // finished: got state
}
