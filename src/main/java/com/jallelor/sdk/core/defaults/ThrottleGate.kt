package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.FrameSource
import com.jallelor.sdk.core.state2.EventListener

/**
 * Accepts at most 10 attempts, each one no sooner than one second after the previously
 * accepted attempt.
 */
class ThrottleGate : EventListener {

    private var cooldownEndMs: Long? = null
    private var attemptCount = 0
    private var acceptedCount = 0

    /**
     * Returns false while a cooldown is running or once 10 attempts have been accepted;
     * otherwise counts the attempt, starts a new one-second cooldown and returns true.
     */
    override fun handle(
        frame: FrameSource,
        count: Int,
        time: Long,
    ): Boolean {
        // Uses the wall clock, not the time argument: accepted at 5000 ms, the next attempt passes
        // only from 6001 ms.
        val now = System.currentTimeMillis()
        val end = cooldownEndMs
        // Rejected attempts never count toward the limit of 10.
        if (end != null && end >= now) return false
        if (attemptCount < 10) {
            acceptedCount += 1
            attemptCount += 1
            cooldownEndMs = now + 1000L
            return true
        }
        return false
    }
}
