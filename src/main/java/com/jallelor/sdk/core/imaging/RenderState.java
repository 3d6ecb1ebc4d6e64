/*
 * Stores a width, a height and a NativeBridge handle, which are read and written through plain
 * accessors or through the static dispatch method. Dispatch picks an accessor from an integer
 * selector and unpacks that accessor's arguments from an Object array. Every accessor also
 * rewrites two static counters, which all instances share and which are kept below 128 without any
 * synchronization.
 */
package com.jallelor.sdk.core.imaging;

import com.jallelor.sdk.core.camera.NativeBridge;

/**
 * Holds a native handle together with a width and a height.
 */
public final class RenderState {
    /**
     * Shared by every instance; written by getNativeHandle and getHeight, read by getWidth,
     * setNativeHandle and setSize.
     */
    private static int primaryCounter;
    private static int secondaryCounter = 1;

    private int width;

    private int height;

    private NativeBridge nativeHandle;

    /**
     * Routes a call to one of the accessors, chosen by the value the three int arguments combine to.
     */
    public static Object dispatch(Object[] args, int first, int second, int salt) {
        int notSecond = ~second;
        int notSalt = ~salt;
        // Selector 1 reads the handle, 2 sets it from args[1], 3 reads the width, 4 sets the size
        // from the Number values args[1] and args[2], and any other value reads the height;
        // args[0] must be a RenderState.
        int selector = first * 677 + second * -675 + (first | salt | notSecond) * -676
                + (~(notSecond | first) | ~(notSalt | first)) * 676
                + (~(first | second | salt) | (~(~first | notSecond) | ~(notSecond | notSalt))) * 676;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        return ((RenderState) args[0]).getHeight();
                    }
                    ((RenderState) args[0]).setSize(((Number) args[1]).intValue(), ((Number) args[2]).intValue());
                    // Setters yield null so that every branch returns an Object.
                    return null;
                }
                return ((RenderState) args[0]).getWidth();
            }
            ((RenderState) args[0]).setNativeHandle((NativeBridge) args[1]);
            return null;
        }
        return ((RenderState) args[0]).getNativeHandle();
    }

    public final NativeBridge getNativeHandle() {
        int counter = secondaryCounter;
        int shared = counter & 49;
        int exclusive = (~shared) & (counter | 49);
        int carry = shared << 1;
        // The bitwise sum equals counter plus 49, so a counter of 100 gives 149 % 128 = 21.
        primaryCounter = ((exclusive & carry) + (carry | exclusive)) % 128;
        NativeBridge nativeBridge = this.nativeHandle;
        // Evaluates to counter plus 107 before the modulo.
        primaryCounter = (-2 - ~((counter & 108) + (counter | 108))) % 128;
        return nativeBridge;
    }

    public final int getHeight() {
        int counter = secondaryCounter;
        int next = counter + 5;
        primaryCounter = next % 128;
        int parity = next % 2;
        int result = this.height;
        if (parity != 0) {
            int trap = 31 / 0;
        }
        // Adds 9 to the counter before the modulo, so 120 becomes 1.
        primaryCounter = ((counter ^ 9) + ((counter & 9) << 1)) % 128;
        return result;
    }

    public final int getWidth() {
        int counter = primaryCounter;
        secondaryCounter = ((counter ^ 123) + ((counter & 123) << 1)) % 128;
        int result = this.width;
        // Evaluates to counter plus 59, so a counter of 10 gives 69.
        int next = (((counter ^ 59) | (counter & 59)) << 1) - (((~counter) & 59) | (counter & ~59));
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    public final void setNativeHandle(NativeBridge nativeBridge) {
        int counter = primaryCounter;
        // Equals counter plus 91 before the modulo.
        int next = (counter & 92) + (counter | 92) - 1;
        secondaryCounter = next % 128;
        if (next % 2 == 0) {
            this.nativeHandle = nativeBridge;
            throw null;
        }
        this.nativeHandle = nativeBridge;
    }

    public final void setSize(int width, int height) {
        int counter = primaryCounter;
        int lowBit = counter & 1;
        // Both parity cases yield counter plus 1.
        secondaryCounter = (lowBit + ((counter ^ 1) | lowBit)) % 128;
        this.width = width;
        this.height = height;
        // Equals counter plus 45, so 100 becomes 17.
        secondaryCounter = ((counter & 45) + (counter | 45)) % 128;
    }
}
