package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.CoroutineScope
import com.jallelor.sdk.core.camera.FrameSource

/**
 * Null frames are dropped, so collectors of getStates() only ever receive non-null items.
 */
suspend fun CoroutineScope.emitFrame(item: FrameSource?, holder: CameraPreviewPresenter) {
    if (item != null) {
        holder.getStates().emit(item)
    }
}
