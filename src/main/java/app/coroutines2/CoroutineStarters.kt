package app.coroutines2

import kotlin.coroutines.Continuation
import app.coroutine2.ContinuationCoroutine
import app.coroutine2.ThreadContextUtils
import app.coroutines.CompletedFailure
import app.coroutines.ScopeOwnedException
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState

/**
 * Starts this coroutine with [receiver] in the current thread and resumes [completion]
 * with its result, unless it suspends.
 */
public fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val _completion = probeCoroutineCreated(completion)
    val result = try {
        val ctxt = _completion.context
        // The thread context applies only to the synchronous part of the block, and finally
        // restores it even when the block throws.
        val oldValue = ThreadContextUtils.updateThreadContext(ctxt, null)
        try {
            probeCoroutineResumed(_completion)
            startCoroutineUninterceptedOrReturn(receiver, _completion)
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
    if (result !== COROUTINE_SUSPENDED)
        _completion.resumeWith(Result.success(result as T))
}

/**
 * Starts [block] with [receiver] on [coroutine] in the current thread. Returns the unboxed
 * final state of [coroutine], or [COROUTINE_SUSPENDED] while it has not completed.
 */
public fun <R, T> undispatchedResult(coroutine: ContinuationCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        // A synchronous throw becomes a CompletedFailure, so it passes through makeCompletingOnce
        // like any other result.
        CompletedFailure(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    // A COMPLETING_WAITING_CHILDREN state is reported as COROUTINE_SUSPENDED, the same as a block
    // that suspended.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedFailure) throw state.cause // failure: unwrap the cause
    return state.unboxState() // finished: got state
}

/**
 * Same as [undispatchedResult], except that a [ScopeOwnedException] raised for [coroutine]
 * itself is not rethrown: the block's own result is returned (or its failure thrown) instead.
 */
public fun <R, T> undispatchedResultOrThrow(coroutine: ContinuationCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedFailure(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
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
    return state.unboxState() // finished: got state
}
