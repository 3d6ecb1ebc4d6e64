/*
 * Emits the owning activity's config into its controller's progress state when invoked.
 */
package com.jallelor.sdk.core.activity

import kotlinx.coroutines.CoroutineScope

internal class FlowEmitSuspend(private val owner: SessionActivity) {

    suspend fun invoke(scope: CoroutineScope) {
        // The controller is read from the owner on each call.
        val controller = owner.controller
        controller.progressState.emit(owner.config)
    }
}
