package com.jallelor.sdk.core.util

object TimeSource {
    /**
     * Wall-clock time in milliseconds since the Unix epoch, so it moves if the device clock is
     * changed.
     */
    private fun timestampMillis(): Long = System.currentTimeMillis()

    @JvmStatic
    fun nowMillis(): Long = timestampMillis()

    /** The routed form of [nowMillis]: every key gives the time. */
    @JvmStatic
    fun dispatch(args: Array<Any?>, key: Int, offset: Int, noise: Int): Any = timestampMillis()
}
