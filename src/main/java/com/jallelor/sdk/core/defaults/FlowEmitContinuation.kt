package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.state2.CameraEvent
import kotlinx.coroutines.CoroutineScope

// Publishes the flag to the presenter's event flow.
internal suspend fun CoroutineScope.FlowEmitContinuation(source: CameraPreviewPresenter, sharedFlag: Boolean) {
    // Emitting may suspend the caller until the flow accepts the ExposureLockChanged event.
    source.events.emit(CameraEvent.ExposureLockChanged(sharedFlag))
}
