package com.jallelor.sdk.core.activity

import app.coroutines.F_2

internal class FlowEmitSuspend(private val owner: SessionActivity) {

    suspend fun invoke(scope: F_2) {
        val controller = owner.controller
        // The owner's config becomes the next value of the controller's progress state.
        controller.progressState.emit(owner.config)
    }
}
