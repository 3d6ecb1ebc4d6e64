/*
 * Emits a Result.Error wrapping a ResourceCauseException built from the activity into the
 * controller's prompt flow, suspending while that emit does.
 */
package com.jallelor.sdk.core.activity

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.api.exception.ResourceCauseException
import com.jallelor.sdk.core.state2.Result

internal class EmitLambda(private val outer: SessionActivity) {

    suspend operator fun invoke(value: CoroutineScope) {

        val controller = outer.controller

        val promptFlow = controller.promptFlow

        promptFlow.emit(Result.Error(ResourceCauseException(outer)))
    }
}
