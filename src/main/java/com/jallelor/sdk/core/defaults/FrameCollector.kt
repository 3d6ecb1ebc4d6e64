package com.jallelor.sdk.core.defaults

import app.coroutines.F_2
import com.jallelor.sdk.core.camera.FrameSource

/**
 * Null frames are dropped, so collectors of getStates() only ever receive non-null items.
 */
suspend fun F_2.emitFrame(item: FrameSource?, holder: CameraPreviewPresenter) {
    if (item != null) {
        holder.getStates().emit(item)
    }
}
