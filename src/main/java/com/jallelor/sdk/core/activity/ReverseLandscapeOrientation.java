/*
 * Reports the reverse-landscape value of NativeBridge for a SessionActivity. getConfig goes
 * through invokeGetConfig to readOrientation, which returns the field set by the instance
 * initializer.
 */
package com.jallelor.sdk.core.activity;

import com.jallelor.sdk.core.camera.NativeBridge;

import org.jetbrains.annotations.NotNull;

public final class ReverseLandscapeOrientation extends SessionActivity
{
    private static int checkSeed = 1;
    private static int checkCounter = 0;
    @NotNull
    private NativeBridge orientation;

    // Scrambles the static counters and returns the stored orientation.
    private static Object readOrientation(Object[] args) {
        ReverseLandscapeOrientation self = (ReverseLandscapeOrientation) args[0];
        int seed = checkSeed;
        // The terms reduce to seed + 51; checkSeed is never reassigned from 1, so sum is always
        // 52.
        int sum = ((seed & 52) + (seed | 52)) - 1;
        checkCounter = sum % 128;
        int parity = sum % 2;
        NativeBridge result = self.orientation;
        // Because sum is always 52, parity is 0 and this branch is never taken.
        if (parity != 0) {
            throw null;
        }
        return result;
    }

    public static Object invokeGetConfig(Object[] args, int key, int inverseKey, int identity) {
        return readOrientation(args);
    }

    @Override
    @NotNull
    public final NativeBridge getConfig() {
        return (NativeBridge) invokeGetConfig(new Object[]{this}, -8554257, 8554257, System.identityHashCode(this));
    }

    {
        orientation = NativeBridge.REVERSE_LANDSCAPE;
    }
}
