/*
 * Reports the landscape value of NativeBridge for a SessionActivity. getConfig wraps the instance
 * in an array and passes it to invokeGetConfig, which returns the orientation field set by the
 * instance initializer and updates two static counters on the way.
 */
package com.jallelor.sdk.core.activity;

import com.jallelor.sdk.core.camera.NativeBridge;

import org.jetbrains.annotations.NotNull;

public final class LandscapeOrientation extends SessionActivity
{
    private static int checkSeed = 1;
    private static int checkCounter = 0;

    // Scrambles the static counters and returns the stored orientation.
    public static Object invokeGetConfig(Object[] args, int key, int inverseKey, int identity) {
        LandscapeOrientation self = (LandscapeOrientation) args[0];
        int seed = checkSeed;
        int shifted = ((seed ^ 79) | (seed & 79)) << 1;
        int negated = -((seed & (~79)) | ((~seed) & 79));
        // The bit terms add up to seed + 79; checkSeed is never changed from 1, so this gives 80.
        checkCounter = ((shifted ^ negated) + ((shifted & negated) << 1)) % 128;
        NativeBridge result = self.orientation;
        int common = seed & 75;
        int doubled = ((seed ^ 75) | common) << 1;
        int difference = -((seed | 75) & (~common));
        // Same pattern giving seed + 75, so every call leaves checkCounter at 76.
        checkCounter = ((doubled ^ difference) + ((difference & doubled) << 1)) % 128;
        return result;
    }

    @Override
    @NotNull
    public final NativeBridge getConfig() {
        return (NativeBridge) invokeGetConfig(new Object[] {this}, 456722269, -456722269, System.identityHashCode(this));
    }

    @NotNull
    private NativeBridge orientation;

    {
        orientation = NativeBridge.LANDSCAPE;
    }
}
