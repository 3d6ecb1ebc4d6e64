package com.jallelor.sdk.core.camera;

/**
 * How the picture stands on the screen: the four turns of a device, a quarter turn apart, with
 * the turn in degrees.
 */
public enum NativeBridge {
    PORTRAIT(0),
    LANDSCAPE(90),
    REVERSE_PORTRAIT(180),
    REVERSE_LANDSCAPE(270);

    public final int rotation;

    NativeBridge(int rotation) {
        this.rotation = rotation;
    }

    public final boolean isLandscape() {
        return this == LANDSCAPE || this == REVERSE_LANDSCAPE;
    }

    public final boolean isPortrait() {
        return !isLandscape();
    }

    /**
     * Whether a camera frame stands on the screen as the sensor gives it (landscape), or turned a
     * quarter, with its width and height swapped.
     */
    public final boolean keepsFrameOrientation() {
        return isLandscape();
    }

    /** The same, under the name filter.EffectsSurfaceView calls it by. */
    public final boolean isEnabled() {
        return keepsFrameOrientation();
    }

    /**
     * The orientation for a turn in degrees, a multiple of 90 (negative turns count backwards).
     */
    public static NativeBridge onSave(int degrees) {
        return values()[Math.floorMod(degrees / 90, 4)];
    }
}
