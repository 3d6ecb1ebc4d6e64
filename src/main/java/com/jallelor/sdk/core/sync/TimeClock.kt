package com.jallelor.sdk.core.sync

object TimeClock {
    /**
     * `System.currentTimeMillis()` returns the current time
     * in milliseconds (**not** monotonic).
     */
    @JvmStatic
    fun now(): Long {
        return readTime()
    }

    /**
     * Wall-clock time can jump backwards, so differences between two readings may be negative.
     */
    private fun readTime() = System.currentTimeMillis()
}
