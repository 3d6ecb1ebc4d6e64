/*
 * Describes a camera by id, lens facing, sensor orientation and camera API type.
 */
package com.jallelor.sdk.core.camera;

public interface CameraSpec {
    String getId();

    int getSensorOrientation();

    CameraFacing getLensFacing();

    CameraApi getCameraType();
}
