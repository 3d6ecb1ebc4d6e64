package com.jallelor.sdk.core.activity

import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until the controller's log flow completes, passing each emitted item to a collector
 * bound to host.
 */
internal suspend fun CoroutineScope.collectLogFlow(host: SessionActivity) {
    // The controller is a lateinit property of the host; reading it before it is set fails.
    val controller = host.controller
        ?: throw UninitializedPropertyAccessException("lateinit property  has not been initialized")
    // Collection runs in the caller's coroutine, so cancelling that scope stops log delivery.
    controller.logFlow.collect(MessageFlowCollector(host))
}
