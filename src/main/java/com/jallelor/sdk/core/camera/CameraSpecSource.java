/*
 * Nullable getters for a camera's sensor orientation, lens facing and focal length.
 */
package com.jallelor.sdk.core.camera;

import androidx.annotation.Nullable;

public interface CameraSpecSource {
    @Nullable Integer getSensorOrientation();
    @Nullable CameraFacing getLensFacing();
    @Nullable Float getFocalLength2();
}
