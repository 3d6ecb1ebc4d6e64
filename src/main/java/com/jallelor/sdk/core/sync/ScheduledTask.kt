/*
 * Hands the callback to the owner's executor rather than running it on the timer thread.
 */
package com.jallelor.sdk.core.sync

import java.util.TimerTask

internal class ScheduledTask(private val owner: TimerScheduler, private val callback: () -> Unit) : TimerTask() {
    override fun run() { owner.executor.execute(ExecutorTaskRunner(callback)) }
}
