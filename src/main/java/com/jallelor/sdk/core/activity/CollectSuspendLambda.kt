/*
 * Reports cancellation by emitting Result.Cancelled into the session controller's prompt flow.
 */
package com.jallelor.sdk.core.activity

import com.jallelor.sdk.core.state2.Result

internal suspend fun SessionActivity.sendResult() {
    this.controller
        .promptFlow
        .emit(Result.Cancelled)
}
