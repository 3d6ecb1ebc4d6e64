/*
 * Turns a pair of rotation values into a named orientation, and an orientation into an eight-float
 * corner table. Both public methods pack their arguments into an array and call dispatch, whose
 * key pair selects buildData or lookupMatrix. Each handler also rewrites the static counters close
 * and cpp, so every call changes state shared by all callers.
 */
package com.jallelor.sdk.core.util;

import com.jallelor.sdk.core.camera.NativeBridge;

public final class OrientationMatrices {
    private static int close;
    /**
     * Each table holds the four corners of the unit square as x,y pairs, in an order that differs
     * by orientation.
     */
    private static float[] portraitMatrix = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    private static float[] landscapeMatrix = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
    private static float[] reversePortraitMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    private static float[] reverseLandscapeMatrix = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
    /**
     * This works out to (146 - 73) % 128 = 73 when the class loads.
     */
    private static int cpp = ((73 << 1) - (0x49 & ~0)) % 128;

    public static NativeBridge getOrientation(Integer num, Integer num2) {
        // The current time, cut to an int, is used only inside dispatch's routing expression.
        return (NativeBridge) dispatch(new Object[]{num, num2}, -1339377673, 1339377673,
                (int) System.currentTimeMillis());
    }

    public static float[] getMatrix(NativeBridge nativeBridge) {
        // The array returned is the shared static table itself, so writing into it changes what
        // later calls return.
        return (float[]) dispatch(new Object[]{nativeBridge}, -1027664600, 1027664601,
                (int) System.currentTimeMillis());
    }

    private static Object buildData(Object[] objArr) {
        Integer num = (Integer) objArr[0];
        Integer num2 = (Integer) objArr[1];
        int i = cpp;
        int i2 = i & ~0x67 | ~i & 0x67;
        int i3 = (i & 0x67) << 1;
        close = ((i2 & i3) + (i3 | i2)) % 128;
        int intValue = num.intValue();
        int i4 = -~num2.intValue();
        // This is (a | b) * 2 - (a ^ b), which equals a + b, so i5 is num + num2 + 1. The next
        // line's ~i5 + 2 * i5 removes the 1. For num = 270 and num2 = 180, i5 = 451 and 450 % 360
        // = 90. A negative sum keeps its sign under Java's %.
        int i5 = ((intValue | i4) << 1) - (i4 ^ intValue);
        // The combined rotation (num + num2) is reduced modulo a full turn.
        NativeBridge onSave = NativeBridge.onSave((~i5 + (i5 << 1)) % 360);
        int i6 = close;
        int i7 = i6 & 0x73;
        int i8 = i7 - ~(i6 ^ 0x73 | i7) - 1;
        cpp = i8 % 128;
        if (i8 % 2 == 0) {
            throw null;
        }
        return onSave;
    }

    private static Object lookupMatrix(Object[] objArr) {
        NativeBridge nativeBridge = (NativeBridge) objArr[0];
        int i = cpp;
        close = (-2 - ~(((i | 0x1e) << 1) - (i ^ 0x1e))) % 128;
        // A null argument throws NullPointerException here, before any case runs.
        switch (nativeBridge) {
            case PORTRAIT: {
                float[] matrix = portraitMatrix;
                int i2 = close;
                int i3 = i2 & 0x67;
                int i4 = ((i2 | 0x67) & ~i3) - ~-(-(i3 << 1)) - 1;
                cpp = i4 % 128;
                if (i4 % 2 == 0) {
                    throw null;
                }
                return matrix;
            }
            case LANDSCAPE: {
                float[] matrix = landscapeMatrix;
                int i2 = cpp;
                int i3 = i2 & ~0x31 | ~i2 & 0x31;
                int i4 = -(-((i2 & 0x31) << 1));
                int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
                close = i5 % 128;
                if (i5 % 2 != 0) {
                    throw null;
                }
                return matrix;
            }
            case REVERSE_PORTRAIT: {
                float[] matrix = reversePortraitMatrix;
                int i2 = close;
                int i3 = (i2 | 0x75) << 1;
                int i4 = -(i2 ^ 0x75);
                int i5 = (i3 & i4) + (i4 | i3);
                cpp = i5 % 128;
                if (i5 % 2 == 0) {
                    int i6 = 46 / 0;
                }
                return matrix;
            }
            case REVERSE_LANDSCAPE: {
                float[] matrix = reverseLandscapeMatrix;
                int i2 = cpp;
                int i3 = i2 & 0x1f;
                int i4 = (i2 | 0x1f) & ~i3;
                int i5 = i3 << 1;
                close = (((i4 | i5) << 1) - (i4 ^ i5)) % 128;
                return matrix;
            }
            default: {
                // Any constant not listed above falls back to the reverse landscape table.
                float[] matrix = reverseLandscapeMatrix;
                int i2 = close;
                int i3 = i2 & 5;
                cpp = (i3 + (i2 ^ 5 | i3)) % 128;
                return matrix;
            }
        }
    }

    // Routes a call to the handler selected by the key arguments.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int i4 = ~i;
        int i5 = ~i2;
        int i6 = ~i3;
        int i7 = i | i2;
        int i8 = ~(i2 | i6);
        // A value of 1 sends the call to lookupMatrix and any other value sends it to buildData.
        // For i = 0, i2 = 1 and i3 = 0, the terms give 0 + 85 + 168 - 84 - 168 = 1.
        if (i * 85 + i2 * 85 + (~(i4 | i6) | ~(i4 | i5) | ~(i5 | i6) | ~(i7 | i3)) * -84 + (i | ~(i3 | i5) | i8) * -84
                + (~i7 | i8) * 84 != 1) {
            return buildData(objArr);
        }
        return lookupMatrix(objArr);
    }
}
