package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.camera.ExifData
import com.jallelor.sdk.core.camera.FrameSource

/**
 * Sealed, so an exhaustive when must handle every camera event.
 */
sealed class CameraEvent {
    data class SetExifData(val exifData: ExifData) : CameraEvent()
    data class ExposureLockChanged(val isLocked: Boolean) : CameraEvent()
    data class SetFocalLength(val focalLength: Float) : CameraEvent()

    /** A face found on a frame, as the capture's analysis hands it to FaceCheckSession. */
    typealias DetectionResult = FaceDetection.Face

    /**
     * The end of a capture's frames, with the frame source it ended on. It is not one of the
     * camera's own events above, so a when over those stays whole.
     */
    data class Finished(val result: FrameSource) : com.jallelor.sdk.core.state2.DetectionResult()
}
