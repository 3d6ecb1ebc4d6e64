/*
 * Runs one processing session per start() call inside a stoppable coroutine scope. start() sets up
 * the config, callback and processor and publishes the timeout to scheduler. It then launches two
 * coroutines: one reads the processor's current frame under the mutex and passes it to the
 * callback, and the other runs the processor with the start frame. Events and a final Output(true)
 * go out on eventFlow, and coroutine failures go to errorHandler.
 */
package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.frames.DefaultProcessorFactory
import com.jallelor.sdk.core.frames.ProcessorFactory
import com.jallelor.sdk.core.logging.AppLogger
import com.jallelor.sdk.core.state2.StaticListener
import com.jallelor.sdk.core.state2.ViewCallback
import com.jallelor.sdk.core.util.StoppableScope
import com.jallelor.sdk.core.util.simpleName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class SessionController(
    @JvmField var timer: StaticListener,
    private val scheduler: MutableStateFlow<Any?>,
    private val errorHandler: MutableSharedFlow<Any?>,
    private val eventFlow: SharedFlow<Any?>,
    parentJob: Job,
    private val sessionFactory: ProcessorFactory = DefaultProcessorFactory(),
    context: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(parentJob, context), ViewCallback {

    private var primaryJob: Job? = null
    private var secondaryJob: Job? = null
    private var callback: ((FaceHints.Result) -> Unit)? = null
    private val mutex: Mutex = Mutex()
    private var session: FaceHints? = null
    private var config: SessionConfig? = null

    /**
     * Fields are set before either launch because both coroutines read session and the first also
     * reads config and callback; a timeout of 30 puts 30000 into scheduler.
     */
    override fun start(startParams: Frame, callback: (FaceHints.Result) -> Unit) {
        config = SessionConfig(startParams.limit)
        this.callback = callback
        session = sessionFactory.createProcessor(startParams)
        // timeout is given in seconds
        scheduler.tryEmit(startParams.timeout * 1000L)
        primaryJob = launch {
            waitForAsyncResult()
        }
        secondaryJob = launch {
            readSession()?.runSync(startParams)
        }
    }

    override fun handleEvent(event: FaceHints.Event) {
        notifyEvent(event)
    }

    override fun onFinish() {
        cancelJobs()
    }

    override fun doStop() {
        stopTimer()
    }

    override fun handleCoroutineException(throwable: Throwable) {
        onUnhandledException(throwable)
    }

    /**
     * The mutex makes overlapping runs, such as from a repeated start(), deliver results one at a
     * time; unlock sits in finally so a cancelled or throwing callback never leaves it held.
     */
    private suspend fun waitForAsyncResult() {
        getMutex().lock()
        try {
            readSession()?.let {
                invokeCallback(it.currentFrame())
            }
        } finally {
            getMutex().unlock()
        }
    }

    private fun notifyEvent(event: FaceHints.Event) {
        // The cast requires eventFlow to be a MutableSharedFlow at runtime; emit can suspend, so
        // it runs in its own coroutine.
        launch {
            (readEventFlow() as MutableSharedFlow<Any?>).emit(event)
        }
    }

    private fun getMutex(): Mutex = mutex

    private fun readEventFlow(): SharedFlow<Any?> = eventFlow

    // Delivers the result only until the session config is marked finished
    private fun invokeCallback(frame: FaceHints.Result) {
        // increment() makes the result go out at most once per start(), because each start() builds a
        // new config.
        config?.takeIf { it.isLimitReached().not() }?.run {
            callback?.invoke(frame)
            increment()
        }
    }

    private fun readSession(): FaceHints? = session

    private fun onUnhandledException(e: Throwable) {
        AppLogger.error(simpleName, "Unhandled coroutine exception $e")
        errorHandler.tryEmit(e)
    }

    private fun stopTimer() {
        timer.stop()
    }

    /**
     * Only the two jobs are cancelled, not the scope, so the launch below still runs and emits
     * Output(true).
     */
    private fun cancelJobs() {
        primaryJob?.cancel()
        secondaryJob?.cancel()
        timer.stop()
        launch {
            (readEventFlow() as MutableSharedFlow<Any?>).emit(Output(true))
        }
    }
}
