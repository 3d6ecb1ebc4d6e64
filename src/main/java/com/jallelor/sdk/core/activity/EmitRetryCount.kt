/*
 * Publishes the activity's current retry count to the controller's preview state.
 */
package com.jallelor.sdk.core.activity

internal suspend fun SessionActivity.emitRetryCount() {
    controller.previewState.emit(getRetryCount())
}
