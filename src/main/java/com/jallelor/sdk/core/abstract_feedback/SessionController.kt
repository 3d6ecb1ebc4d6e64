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
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionController(
    @JvmField var timer: StaticListener,
    private val scheduler: MutableStateFlow<Any?>,
    private val errorHandler: MutableSharedFlow<Any?>,
    internal val eventFlow: SharedFlow<Any?>,
    parentJob: Job,
    private val sessionFactory: ProcessorFactory = DefaultProcessorFactory(),
    context: CoroutineDispatcher = Dispatchers.Default
) : StoppableScope(parentJob, context), ViewCallback {

    private var primaryJob: Job? = null
    private var secondaryJob: Job? = null
    private var callback: ((FaceHints.Frame) -> Unit)? = null
    internal val mutex: Mutex = Mutex()
    internal var session: FaceHints? = null
    private var config: SessionConfig? = null

    /** Apply [FaceHints.FaceState] when session is in place. */
    suspend fun awaitSession(state: FaceHints.FaceState) {
        coroutineScope {
            // Holding the mutex serializes concurrent callers, so states are applied one at a time
            // in lock order.
            mutex.withLock<Unit> {
                // When no session is set, the state is dropped without waiting or failing.
                session?.handleState(state)
            }
        }
    }

    override fun configure(startParams: CaptureSettings, callback: (FaceHints.Frame) -> Unit) {
        config = SessionConfig(startParams.maxPoints)
        this.callback = callback
        session = sessionFactory.createProcessor(startParams)
        // the shortest gap between samples, in milliseconds, is the sampler's period in microseconds
        scheduler.tryEmit(startParams.minRange * 1000L)
        // Runs alongside the job below with no ordering between them, so the callback may see a
        // frame before runSync has produced a result.
        primaryJob = launch {
            ResumableLoopContinuation(startParams, this@SessionController).run(this)
        }
        secondaryJob = launch {
            collectEvents(this@SessionController)
        }
    }

    override fun onFaceState(event: FaceHints.FaceState) {
        notifyEvent(event)
    }

    override fun resetView() {
        cancelJobs()
    }

    override fun doStop() {
        stopTimer()
    }

    override fun handleCoroutineException(throwable: Throwable) {
        onUnhandledException(throwable)
    }

    internal suspend fun waitForAsyncResult() {
        // The unlock in finally frees the mutex even if the callback throws or the job is
        // cancelled while holding it.
        getMutex().lock()
        try {
            readSession()?.let {
                invokeCallback(it.createReport())
            }
        } finally {
            getMutex().unlock()
        }
    }

    private fun notifyEvent(event: FaceHints.FaceState) {
        // The state waits for the lock, so it is applied in its own coroutine. On a multi-threaded
        // dispatcher, states fired close together may reach the session in a different order.
        launch {
            awaitSession(event)
        }
    }

    private fun getMutex(): Mutex = mutex

    private fun readEventFlow(): SharedFlow<Any?> = eventFlow

    // Delivers the result only until the session config is marked finished
    private fun invokeCallback(frame: FaceHints.Frame) {
        // increment() counts the results that go out, up to the limit of the config each start()
        // builds.
        config?.takeIf { it.isLimitReached().not() }?.run {
            callback?.invoke(frame)
            increment()
        }
    }

    private fun readSession(): FaceHints? = session

    /**
     * The exception is logged before it is passed on, so it is recorded even if the handler
     * throws.
     */
    private fun onUnhandledException(e: Throwable) {
        AppLogger.error(simpleName, "Unhandled coroutine exception $e")
        errorHandler.tryEmit(e)
    }

    private fun stopTimer() {
        timer.stop()
    }

    private fun cancelJobs() {
        primaryJob?.cancel()
        secondaryJob?.cancel()
        timer.stop()
        // The controller's scope is still active here, so this emit still runs after the two jobs
        // are cancelled: a period of 0 leaves the sensors unregistered.
        launch {
            scheduler.emit(0L)
        }
    }
}
