package com.jallelor.sdk.core.camera;

/**
 * The Android camera API a session runs on: the legacy android.hardware.Camera or camera2.
 */
public enum CameraApi {
    CAMERA1,
    CAMERA2
}
