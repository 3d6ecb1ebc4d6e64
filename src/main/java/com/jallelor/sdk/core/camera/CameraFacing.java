package com.jallelor.sdk.core.camera;

/**
 * Which way a camera's lens points.
 */
public enum CameraFacing {
    FRONT,
    BACK,
    EXTERNAL
}
