/*
 * Provides a base coroutine scope that a subclass stops explicitly. Coroutines launched in it run
 * under a supervisor job tied to the given parent. Uncaught exceptions go to the subclass handler
 * and then stop the scope. stop() runs doStop() at most once and then cancels the job. A warning
 * is logged if the job completes before stop() has begun.
 */
package com.jallelor.sdk.core.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.jallelor.sdk.core.logging.AppLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * An abstract [Stoppable] [CoroutineScope].
 */
abstract class StoppableScope(
    parent: Job?,
    context: CoroutineDispatcher = Dispatchers.Default
) : Stoppable, CoroutineScope {

    /**
     * A supervisor job keeps one child's failure from cancelling its siblings. Cancelling the
     * parent also cancels this job.
     */
    val job: Job = SupervisorJob(parent)
    private var doStopCalled = false

    private class ScopeExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val owner: StoppableScope
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            owner.handleCoroutineException(context, exception)
        }
    }

    private val coroutineExceptionHandler: CoroutineExceptionHandler =
        ScopeExceptionHandler(CoroutineExceptionHandler, this)

    /**
     * Every coroutine launched in this scope inherits the job, the dispatcher, the name and the
     * exception handler.
     */
    override val coroutineContext: CoroutineContext =
        job + context + CoroutineName(simpleName) + coroutineExceptionHandler

    init {
        simpleName
        // Runs on any completion, including a parent cancellation that never went through stop().
        job.invokeOnCompletion {
            if (!doStopCalled) {
                AppLogger.warn(simpleName, "stop() was not called on $simpleName")
            }
        }
    }

    /**
     * The subclass sees the exception before stop() triggers doStop().
     */
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        AppLogger.warn(simpleName, "Handle coroutine ($context) exception $exception")
        handleCoroutineException(exception)
        stop()
    }

    /**
     * Handle uncaught exception in scope coroutines.
     */
    abstract fun handleCoroutineException(exception: Throwable)

    /**
     * Stop all scope coroutines. Also calls [doStop]
     */
    final override fun stop() {
        // Once the job is cancelled or stop has begun, repeat calls return early and doStop is
        // not called again.
        synchronized(this) {
            if (job.isCancelled || doStopCalled)
                return
            // The flag is set under the lock before doStop(), so concurrent callers return early.
            // It also keeps the completion handler from warning.
            doStopCalled = true
        }
        simpleName
        doStop()
        // Cancelling only after doStop() lets cleanup run while the children are still active.
        job.cancel()
    }

    /**
     * Called on [stop] to cleanup scope coroutines.
     */
    abstract fun doStop()
}
