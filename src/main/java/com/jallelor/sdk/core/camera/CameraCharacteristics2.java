package com.jallelor.sdk.core.camera;

/**
 * The camera support a device reports, from the legacy API up to camera2's hardware levels, in
 * the order of what they offer (camera2 puts EXTERNAL between LEGACY and LIMITED).
 */
public enum CameraCharacteristics2 {
    CAMERA1,
    CAMERA2_LEGACY,
    CAMERA2_EXTERNAL,
    CAMERA2_LIMITED,
    CAMERA2_FULL,
    CAMERA2_LEVEL3;

    /**
     * True when this level offers at least what the given level does.
     */
    public final boolean supportsLevel(CameraCharacteristics2 level) {
        return compareTo(level) >= 0;
    }
}
