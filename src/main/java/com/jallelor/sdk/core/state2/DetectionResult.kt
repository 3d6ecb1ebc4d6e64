package com.jallelor.sdk.core.state2

/**
 * What the analysis hands a capture for each frame: a face found on it, or the end of the frames
 * with none taken (FaceCheckSession's CameraEvent.DetectionResult and CameraEvent.Finished).
 */
sealed class DetectionResult {
    typealias Face = FaceDetection.Face
    typealias NoFace = CameraEvent.Finished
}
