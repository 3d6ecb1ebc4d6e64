/*
 * Applies the stored interval value through the owner activity's setBrightness when run.
 */
package com.jallelor.sdk.core.activity

internal class TimedCallCoroutine(
    private val owner: SessionActivity,
    private val interval: Float
) {
    suspend fun run() {
        owner.setBrightness(interval)
    }
}
