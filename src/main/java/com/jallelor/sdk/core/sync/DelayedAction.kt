package com.jallelor.sdk.core.sync

/**
 * A one-shot callback which runs sometime in the future, unless you
 * stop it first.
 *
 * @param factory override to change the underlying delay mechanism
 * @param callback to run when the timer completes.
 */
class DelayedAction(
    private val delayMillis: Long,
    private val factory: TaskFactory = DefaultFactory(),
    private val callback: () -> Unit
) {
    private var handle: TimedAction? = null

    /**
     * Schedule the callback to run.
     */
    fun start() {
        // Each call asks the factory for a new task with the same delay.
        handle?.stop()
        handle = factory.createTask(delayMillis)
        handle?.addCompletion(CallbackInvoker(this))
    }

    /**
     * Stop the scheduled callback, if running.
     */
    fun stop() {
        // Does nothing if start() was never called or stop() already ran.
        handle?.stop()
        handle = null
    }

    /**
     * Stays true after the callback fires, because only stop() clears the handle.
     */
    val isActive: Boolean get() = handle != null

    internal class DefaultFactory : TaskFactory {
        override fun createTask(delayMillis: Long): TimedAction {
            return TimerScheduler(delayMillis = delayMillis)
        }
    }

    private class CallbackInvoker(
        private val owner: DelayedAction
    ) : () -> Unit {
        override fun invoke() {
            runAction()
        }

        fun runAction() = owner.callback.invoke()
    }
}
