/*
 * Delays a callback by a fixed number of milliseconds, keeping at most one pending schedule.
 * addCompletion first stops any current timer, then takes a fresh Timer from the provider and
 * schedules a ScheduledTask on it; when it fires, that task submits the callback to this class's
 * executor. The lock guards the timer field between scheduling and stopping.
 */
package com.jallelor.sdk.core.sync

import com.jallelor.sdk.core.util.Stacks
import com.jallelor.sdk.core.util.Stacks.PoolPolicy
import com.jallelor.sdk.core.util.Stacks.PoolPriority
import java.util.Timer
import java.util.concurrent.ExecutorService

/**
 * Runs a callback on a background executor once a fixed delay has passed.
 * Scheduling again or stopping cancels any pending callback.
 */
internal class TimerScheduler(
    private val delayMillis: Long,
    private val timerSource: TimerProvider = DefaultTimerSource(),
    executorProvider: ExecutorProvider = DefaultExecutorSource()
) : TimedAction {

    private val lock: Any = Object()
    internal val executor: ExecutorService = executorProvider.getExecutor()
    private var timer : Timer? = null

    override fun addCompletion(callback: () -> Unit) {
        synchronized(lock) {
            // stop takes the same lock again, which works because Java monitors are reentrant.
            stop()
            timer = timerSource.getTimer().apply {
                schedule(ScheduledTask(this@TimerScheduler, callback), delayMillis)
            }
        }
    }


    override fun stop() {
        // Cancelling the Timer drops its pending task, but a callback already submitted to the
        // executor still runs.
        synchronized(lock) { timer?.apply {
            cancel()
            timer = null
        } }
    }

    class DefaultTimerSource : TimerProvider {
        override fun getTimer() = Timer()
    }

    class DefaultExecutorSource : ExecutorProvider {
        override fun getExecutor(): ExecutorService {
            return Stacks.createExecutor(
                name = "TimeoutProcessor",
                priority = PoolPriority.MEDIUM,
                policy = PoolPolicy.RUN_TASK_ONLY_IF_IDLE
            )
        }
    }
}
