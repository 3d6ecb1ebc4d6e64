package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.camera.CameraApi

/**
 * Stores the camera SDK entry in the controller's status strings and logs it.
 */
class CameraStatusLambda(val outer : CameraController) {
    suspend operator fun invoke(camera: CameraApi?) {
        // A null camera is stored as "Camera: N/A"; the slot is indexed by the CAMERA_SDK ordinal.
        outer.statusStrings[CameraController.ComponentType.CAMERA_SDK.ordinal] = "Camera: ${camera ?: "N/A"}"
        outer.logCameraStatus("cameraSDK $camera")
    }
}
