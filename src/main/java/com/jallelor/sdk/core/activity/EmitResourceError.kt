/*
 * Emits an error result, holding a resource exception built from this activity, into the
 * controller's prompt flow.
 */
package com.jallelor.sdk.core.activity

import com.jallelor.sdk.api.exception.ResourceCauseException
import com.jallelor.sdk.core.state2.Result

internal suspend fun SessionActivity.emitResourceError() {
    controller.promptFlow.emit(Result.Error(ResourceCauseException(this)))
}
