package com.jallelor.sdk.core.util

/**
 * The moment a capture session starts, as the clock the SDK stamps its samples with.
 */
object SessionStarted {
    @JvmStatic
    fun sessionStartedNow(): Long = TimeSource.nowMillis()
}
