package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.ExifData
import com.jallelor.sdk.core.state2.CameraEvent.SetExifData

/**
 * Отправляет данные в поток событий
 * @param viewState - данные для события SetExifData
 */
internal suspend fun emitExifData(owner: CameraPreviewPresenter, viewState: ExifData) {
    // Emit may suspend, so callers must run inside a coroutine.
    owner.events.emit(SetExifData(viewState))
}
