package com.jallelor.sdk.core.activity;

import com.jallelor.sdk.core.camera.NativeBridge;

/**
 * The capture screen held in portrait, the orientation a session uses unless its style names
 * another.
 */
public final class PortraitOrientation extends SessionActivity {
    @Override
    public final NativeBridge getConfig() {
        return NativeBridge.PORTRAIT;
    }
}
