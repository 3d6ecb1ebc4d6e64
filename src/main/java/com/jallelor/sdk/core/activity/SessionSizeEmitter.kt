package com.jallelor.sdk.core.activity

// Publishes the session's current size to the controller's capture state flow.
private suspend fun SessionActivity.emitSessionSize() = controller.captureState.emit(sessionState.currentSize())
