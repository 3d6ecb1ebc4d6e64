package com.jallelor.sdk.core.util

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A negative starting value makes startSuspended return false until enough increments lift it
 * above zero.
 */
class CoroutineRunner(private var pending: Int = 0) {
    private val mutex = Mutex()

    /**
     * Suspends until the lock is held, then decrements the pending state value if it is > 0,
     * returning `true` if it should run the side effect, or `false` (leaving the value
     * unchanged) if it should do nothing.
     */
    suspend fun startSuspended(): Boolean {
        // The check and the decrement share one lock hold, so two concurrent callers can never
        // both take the last pending unit and drive the count below zero.
        mutex.withLock {
            return if (pending > 0) {
                pending -= 1
                true
            } else {
                false
            }
        }
    }

    /**
     * Suspends until the lock is held, then increments the pending state value and returns
     * the new value.
     */
    suspend fun startImmediate(): Int {
        mutex.withLock {
            pending += 1
            return pending
        }
    }
}
