package com.jallelor.sdk.core.sync

/**
 * Invokes the scheduled callback on the scheduler's executor.
 */
internal class ExecutorTaskRunner(private val task: () -> Unit) : Runnable {
    /**
     * Exceptions from task go to the executor; nothing here catches them.
     */
    override fun run() { task() }
}
