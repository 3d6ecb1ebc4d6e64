/*
 * Runs a Callable as a FutureTask and, when it finishes, passes the result to a success handler or
 * the exception's cause to an error handler, posted to the main looper unless setHandlers says
 * otherwise. setHandlers and done both lock on mainHandler, and done clears the handlers, so
 * handlers set before or after completion get the outcome at most once, and a cancelled task
 * reaches neither.
 */
package app.io.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

public class CallbackFutureTask<T>(callable: Callable<T>) : FutureTask<T>(callable), Completable<T> {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var successHandler: SuccessHandler<T>? = null
    private var errorHandler: ErrorHandler? = null
    private var callOnMainThread = true

    private fun deliverSuccess() {
        successHandler?.let { handler ->
            val result = get()
            when {
                callOnMainThread -> mainHandler.post { invokeSuccessHandler(handler, result) }
                else -> handler.onSuccess(result)
            }
        }
    }

    private fun deliverError(exception: ExecutionException) {
        errorHandler?.let { handler ->
            when {
                callOnMainThread -> mainHandler.post { invokeErrorHandler(handler, exception) }
                else -> handler.onError(exception.cause ?: exception)
            }
        }
    }

    private fun dispatchResult() {
        try {
            deliverSuccess()
        } catch (ignored: InterruptedException) {
        } catch (e: ExecutionException) {
            deliverError(e)
        }
    }

    override fun andThen(successHandler: SuccessHandler<T>, errorHandler: ErrorHandler) =
            setHandlers(successHandler, errorHandler, true)

    override fun cancel() {
        cancel(true)
    }

    /**
     * FutureTask calls this once it completes or is cancelled, and setHandlers may call it too;
     * whichever runs second finds the handlers null and delivers nothing.
     */
    override fun done() = synchronized(mainHandler) {
        if (!isCancelled) {
            dispatchResult()
        }
        successHandler = null
        errorHandler = null
    }

    fun setHandlers(successHandler: SuccessHandler<T>?, errorHandler: ErrorHandler?, callOnMainThread: Boolean) =
            synchronized(mainHandler) {
                this.successHandler = successHandler
                this.errorHandler = errorHandler
                this.callOnMainThread = callOnMainThread
                if (isDone) {
                    done()
                }
            }

    private companion object {

        private fun <T> invokeSuccessHandler(handler: SuccessHandler<T>, result: T) =
                handler.onSuccess(result)

        private fun invokeErrorHandler(handler: ErrorHandler, exception: ExecutionException) =
                handler.onError(exception.cause ?: exception)
    }
}
