/*
 * Reports the reverse-portrait value of NativeBridge for a SessionActivity. getConfig goes through
 * invokeGetConfig to readOrientation, which returns the field set by the instance initializer and
 * advances checkSeed by 18 modulo 128 on each call.
 */
package com.jallelor.sdk.core.activity;

import com.jallelor.sdk.core.camera.NativeBridge;

import org.jetbrains.annotations.NotNull;

public final class ReversePortraitOrientation extends SessionActivity
{
    private static int checkSeed = 1;

    // Scrambles the static counters and returns the stored orientation.
    private static Object readOrientation(Object[] args) {
        ReversePortraitOrientation self = (ReversePortraitOrientation) args[0];
        // checkSeed starts at 1 and stays odd, so shifted is always even; the first call gives 14.
        int shifted = (checkSeed + 13) % 128;
        checkCounter = shifted;
        NativeBridge result = self.orientation;
        int common = shifted & 5;
        int doubled = ((shifted ^ 5) | common) << 1;
        int negated = -((shifted | 5) & (~common));
        // The terms add to shifted + 5, e.g. 14 + 5 = 19, which becomes the next checkSeed.
        int sum = (doubled ^ negated) + ((negated & doubled) << 1);
        checkSeed = sum % 128;
        // An even shifted plus 5 is always odd, so this branch never throws.
        if (sum % 2 == 0) {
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
        return (NativeBridge) invokeGetConfig(new Object[]{this}, 241017794, -241017794, System.identityHashCode(this));
    }

    @NotNull
    private NativeBridge orientation;

    private static int checkCounter;

    {
        orientation = NativeBridge.REVERSE_PORTRAIT;
    }
}
