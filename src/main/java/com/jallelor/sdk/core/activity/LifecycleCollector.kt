/*
 * Forwards the coroutine scope it is invoked with to SessionActivity.collectFrames.
 */
package com.jallelor.sdk.core.activity

import kotlinx.coroutines.CoroutineScope

internal class LifecycleCollector(private val outer: SessionActivity) {

    suspend operator fun invoke(value: CoroutineScope) {

        outer.collectFrames(value)
    }
}
