/*
 * Rotates, optionally mirrors, and crops Android bitmaps. Each public method packs its arguments
 * into an Object array for dispatch, which picks a private implementation from the sum of its
 * first two integer keys; the third key never changes that choice. Every implementation also
 * advances the two shared static counters. An odd derived counter value reaches an integer
 * division by zero, which throws ArithmeticException.
 */
package com.jallelor.sdk.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import com.jallelor.sdk.core.camera.NativeBridge;

public final class BitmapOps {
    /**
     * Shared counters kept modulo 128 and rewritten by every implementation path; they never
     * affect a returned bitmap, only whether a division branch is reached.
     */
    private static int stateA;
    private static int stateB = 1;

    public static Bitmap rotate(Bitmap bitmap, NativeBridge nativeBridge) {
        // These keys sum to 2, so dispatch routes to prepareRotation, which always applies the
        // mirror.
        return (Bitmap) dispatch(new Object[]{bitmap, nativeBridge}, -1016436108, 1016436110, (int) System.currentTimeMillis());
    }

    public static Bitmap rotateWithMirror(Bitmap bitmap, NativeBridge nativeBridge, Boolean bool) {
        // These keys sum to 1, which reaches rotateBitmap directly with the caller's mirror flag.
        return (Bitmap) dispatch(new Object[]{bitmap, nativeBridge, bool}, 1512581844, -1512581843, (int) System.currentTimeMillis());
    }

    public static Bitmap crop(Bitmap bitmap, int i, int i2, int i3, int i4) {
        // These keys sum to 0, the fallback case that reaches cropBitmap.
        return (Bitmap) dispatch(new Object[]{bitmap, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4)}, -873109653, 873109653, i);
    }

    // Selects the implementation from a value mixed out of the two keys.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int i4 = ~i2;
        // Bit by bit the expression reduces to i + i2 for any i3, so the timestamp only feeds the
        // mixing and never the result; for example, crop's keys give 0.
        int i5 = i * 367 + i2 * 367 + (i | i2) * -366 + (~(i4 | i3) | i) * -366 + (~(i | i4 | i3) | ~(i2 | ~i)) * 366;
        return i5 == 1 ? rotateBitmap(objArr) : i5 == 2 ? prepareRotation(objArr) : cropBitmap(objArr);
    }

    private static Object cropBitmap(Object[] objArr) {
        Bitmap bitmap = (Bitmap) objArr[0];
        int intValue = ((Number) objArr[1]).intValue();
        int intValue2 = ((Number) objArr[2]).intValue();
        int intValue3 = ((Number) objArr[3]).intValue();
        int intValue4 = ((Number) objArr[4]).intValue();
        int i = stateB;
        int i2 = i & 113;
        int i3 = (i | 113) & ~i2;
        int i4 = i2 << 1;
        // This adds stateB and 113; starting from stateB = 1 it gives 114, which is even, so the
        // division below is skipped.
        int i5 = (i3 & i4) + (i3 | i4);
        stateA = i5 % 128;
        // The output size is the requested size clamped to the source dimensions, not reduced by
        // the offsets, so any area past the source edge stays unpainted.
        Bitmap createBitmap = Bitmap.createBitmap(Math.min(intValue3, bitmap.getWidth()), Math.min(intValue4, bitmap.getHeight()), Bitmap.Config.ARGB_8888);
        if (i5 % 2 != 0) {
            int i6 = 98 / 0;
        }
        if (createBitmap == null) {
            int i7 = stateB;
            int i8 = (i7 & ~73 | ~i7 & 73) - ~-(-((i7 & 73) << 1)) - 1;
            stateA = i8 % 128;
            if (i8 % 2 != 0) {
                int i9 = 31 / 0;
            }
            return null;
        }
        // Drawing at the negated offsets shifts the source so that its pixel at (x, y) lands at
        // the output's origin.
        new Canvas(createBitmap).drawBitmap(bitmap, -intValue, -intValue2, new Paint());
        int i10 = stateA;
        int i11 = i10 & ~55 | ~i10 & 55;
        int i12 = -(-((i10 & 55) << 1));
        stateB = (((i11 | i12) << 1) - (i12 ^ i11)) % 128;
        return createBitmap;
    }

    private static Object rotateBitmap(Object[] objArr) {
        Bitmap bitmap = (Bitmap) objArr[0];
        NativeBridge nativeBridge = (NativeBridge) objArr[1];
        Boolean bool = (Boolean) objArr[2];
        int i = stateB;
        int i2 = i & 111;
        int i3 = (i ^ 111 | i2) << 1;
        int i4 = -(~i2 & (i | 111));
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        stateA = i5 % 128;
        int rotation = nativeBridge.rotation;
        if (i5 % 2 != 0) {
            int i6 = 94 / 0;
        }
        // A zero rotation returns the input instance itself, with no copy and no mirroring even if
        // requested.
        if (rotation == 0) {
            int i7 = i & 105;
            int i8 = i | 105;
            stateA = ((i7 ^ i8) + ((i7 & i8) << 1)) % 128;
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(nativeBridge.rotation);
        float width = bitmap.getWidth() / 2.0f;
        float height = bitmap.getHeight() / 2.0f;
        // The flag is unboxed here, so it must be non-null; the mirror is posted after the
        // rotation and flips horizontally around the source centre.
        if (bool.booleanValue()) {
            int i9 = stateA;
            int i10 = (i9 ^ 7 | i9 & 7) << 1;
            int i11 = -(~i9 & 7 | i9 & ~7);
            stateB = ((i10 & i11) + (i11 | i10)) % 128;
            matrix.postScale(-1.0f, 1.0f, width, height);
            int i12 = stateA;
            stateB = ((i12 ^ 117) + ((i12 & 117) << 1)) % 128;
        }
        // With filtering on, the output takes the matrix-transformed bounds, so 90 or 270 degrees
        // swap width and height.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int i13 = stateB;
        stateA = (((i13 | 101) << 1) - (i13 ^ 101)) % 128;
        return createBitmap;
    }

    private static Object prepareRotation(Object[] objArr) {
        Bitmap source = (Bitmap) objArr[0];
        NativeBridge nativeBridge = (NativeBridge) objArr[1];
        int i = stateA;
        stateB = (-2 - ~(((i | 116) << 1) - (i ^ 116))) % 128;
        // Re-enters dispatch with keys summing to 1 and the mirror forced on.
        Bitmap bitmap = (Bitmap) dispatch(new Object[]{source, nativeBridge, true}, 1512581844, -1512581843, (int) System.currentTimeMillis());
        int i2 = stateB;
        int i3 = i2 & 21;
        int i4 = (i2 | 21) & ~i3;
        int i5 = i3 << 1;
        int i6 = (i4 & i5) + (i4 | i5);
        stateA = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 40 / 0;
        }
        return bitmap;
    }
}
