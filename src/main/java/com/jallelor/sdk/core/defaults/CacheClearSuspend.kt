package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend function object (invoke) collecting events from [SensorSampler2].
 * Uses a [Mutex] to ensure thread-safe pending-reading list modification.
 */
class CacheClearSuspend(
    private val outer: SensorSampler2
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val mutex = outer.mutex
        // Both lists are cleared under one lock; unlocking in finally means a failing clear cannot
        // leave it held.
        mutex.lock(null)
        try {
            // drain queues before collecting
            val pending = outer.pendingReadings
            pending.clear()
            val sampleList = outer.samples
            sampleList.clear()
        } finally {
            mutex.unlock(null)
        }

        // Collection begins only after the lock is released.
        val samArg = outer.sampleFlow
        samArg.collect(CacheClearCollector(outer))
    }
}
