package com.jallelor.sdk.core.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** The SDK's worker threads: a named executor of the priority and policy its caller asks for. */
object Stacks {

    enum class PoolPriority(val threadPriority: Int) {
        MEDIUM(Thread.NORM_PRIORITY)
    }

    enum class PoolPolicy {
        /** One thread; a task handed in while it is busy is dropped. */
        RUN_TASK_ONLY_IF_IDLE
    }

    fun createExecutor(name: String, priority: PoolPriority, policy: PoolPolicy): ExecutorService = when (policy) {
        PoolPolicy.RUN_TASK_ONLY_IF_IDLE -> ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.MILLISECONDS, SynchronousQueue(),
            { task -> Thread(task, name).apply { this.priority = priority.threadPriority; isDaemon = true } },
            ThreadPoolExecutor.DiscardPolicy()
        )
    }
}
