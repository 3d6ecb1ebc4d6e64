package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.camera.ExifData

/**
 * Sealed, so an exhaustive when must handle every camera event.
 */
sealed class CameraEvent {
    data class SetExifData(val exifData: ExifData) : CameraEvent()
    data class ExposureLockChanged(val isLocked: Boolean) : CameraEvent()
    data class SetFocalLength(val focalLength: Float) : CameraEvent()
}
