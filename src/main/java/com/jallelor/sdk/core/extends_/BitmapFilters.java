/*
 * Static image and screen helpers all reached through one dispatch method: each entry point packs
 * its arguments into an Object array and passes three ints that dispatch folds into a selector.
 * Selector 1 runs the screen-size routine, 2 the face-position check, and any other value the
 * grayscale crop. The routines unpack params by position, so callers must supply the exact order
 * each routine expects. They also read and rewrite the shared static counters mask and stepA,
 * reduced modulo 128.
 */
package com.jallelor.sdk.core.extends_;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.jallelor.sdk.core.state3.FaceDirection;

public final class BitmapFilters {
    private static int mask = 1;
    private static int stepA;

    public static Bitmap cropGrayscale(Bitmap bitmap, int x, int y, int width, int height) {
        // Arguments are packed as bitmap, x, y, width, height, the order grayscaleCopy unpacks
        // them.
        return (Bitmap) dispatch(new Object[] { bitmap, x, y, width, height }, -1992052011, 1992052011, x);
    }

    // Picks the routine to run from the three seed arguments.
    public static Object dispatch(Object[] params, int seed, int seedA, int seedB) {
        int notA = ~seedA;
        int notB = ~seedB;
        int selector = seed * 960 + seedA * -1917 + (~(notA | notB) | ~(seed | seedB)) * 959 + notA * -959
                + (~(seed | notB) | ~(notA | seedB)) * 959;
        return selector != 1
                ? selector == 2
                        ? detectMotion(params)
                        : grayscaleCopy(params)
                : getScreenDiagonal(params);
    }

    /**
     * Copies a width-by-height window whose top-left corner is (x, y) in the source into a new
     * ARGB_8888 bitmap, with colour removed.
     */
    private static Object grayscaleCopy(Object[] params) {
        Bitmap bitmap = (Bitmap) params[0];
        int x = ((Number) params[1]).intValue();
        int y = ((Number) params[2]).intValue();
        int width = ((Number) params[3]).intValue();
        int height = ((Number) params[4]).intValue();
        mask = (((stepA ^ 0x4f | stepA & 0x4f) << 1) - (~stepA & 0x4f | stepA & ~0x4f)) % 128;
        // Each output side is capped at the source's side, so a request larger than the source
        // yields a bitmap no bigger than the source.
        Bitmap dst = Bitmap.createBitmap(Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()),
                Bitmap.Config.ARGB_8888);
        if (dst == null) {
            stepA = ((~mask & 0x13 | mask & ~0x13) + ((mask & 0x13) << 1)) % 128;
            int temp = stepA & ~0x7 | ~stepA & 0x7;
            int term = (stepA & 0x7) << 1;
            int next = ((temp | term) << 1) - (temp ^ term);
            mask = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return null;
        }
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();
        // Luminance weights; the saturation call below replaces them with its own grayscale matrix.
        ColorMatrix cm = new ColorMatrix(new float[] {
                0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f,
                0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f,
                0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
        cm.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Drawing at (-x, -y) shifts the source so that its pixel (x, y) lands at the output's
        // origin; e.g. x=10, y=20 puts source pixel (10, 20) at (0, 0), and anything past the
        // output's bounds is clipped.
        canvas.drawBitmap(bitmap, -x, -y, paint);
        mask = ((stepA & 0x45) + (stepA ^ 0x45 | stepA & 0x45)) % 128;
        return dst;
    }

    /**
     * Classifies a position along one axis: mid is half the first argument, full is half the
     * second minus mid, and the third argument's margin from each end is measured in units of
     * full.
     */
    private static Object detectMotion(Object[] params) {
        float height = ((Number) params[0]).floatValue();
        float width = ((Number) params[1]).floatValue();
        float screenSize = ((Number) params[2]).floatValue();
        int start = stepA;
        int common = start & 0x69;
        int diff = ~common & (start | 0x69);
        int carry = common << 1;
        int step = (((diff | carry) << 1) - (carry ^ diff)) % 128;
        mask = step;
        float mid = height / 2.0f;
        float full = width / 2.0f - mid;
        // Low-end margin; e.g. height 100, width 400, screenSize 60 gives mid 50, full 150 and (60
        // - 50) / 150 ≈ 0.07, which is below 0.3, so the result is MOVE_DOWN. When width equals
        // height, full is zero and the float division gives an infinity or NaN instead of
        // throwing; only a negative infinity passes the test.
        float threshold = (screenSize - mid) / full;
        if (threshold < 0.3f) {
            step += 63;
            stepA = step % 128;
            if (step % 2 != 0) {
                FaceDirection direction = FaceDirection.NO_FACE;
                throw null;
            }
            return FaceDirection.MOVE_DOWN;
        }
        // High-end margin, checked only once the low-end margin is at least 0.3; with 100, 400 and
        // 200 both margins are 1.0, so neither test fires and READY is returned.
        threshold = (width - mid - screenSize) / full;
        if (threshold < 0.3f) {
            start += 97;
            mask = start % 128;
            FaceDirection direction;
            if (start % 2 == 0) {
                direction = FaceDirection.MOVE_UP;
                int trap = 22 / 0;
            } else {
                direction = FaceDirection.MOVE_UP;
            }
            int next = stepA + 105;
            mask = next % 128;
            if (next % 2 == 0) {
                int trap = 66 / 0;
            }
            return direction;
        }
        FaceDirection direction = FaceDirection.READY;
        mask = (stepA + 111) % 128;
        return direction;
    }

    /**
     * Reads the system display metrics; which formula applies depends on the parity of a value
     * derived from stepA.
     */
    private static Object getScreenDiagonal(Object[] params) {
        int start = stepA;
        int step = (start ^ 0xd) + ((start & 0xd) << 1);
        mask = step % 128;
        double size;
        if (step % 2 == 0) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            size = dm.widthPixels - dm.xdpi - 25.4 + dm.heightPixels % dm.ydpi / 25.4;
        } else {
            DisplayMetrics dm2 = Resources.getSystem().getDisplayMetrics();
            // Width in millimetres (pixels / xdpi gives inches, times 25.4) multiplied by height
            // in millimetres; e.g. 1080 px at 400 dpi is 2.7 in, or 68.58 mm.
            size = dm2.widthPixels / dm2.xdpi * 25.4 * (dm2.heightPixels / dm2.ydpi * 25.4);
        }
        int current = mask;
        int next = -2 - ~(((current | 0x12) << 1) - (current ^ 0x12));
        stepA = next % 128;
        if (next % 2 != 0) {
            int trap = 95 / 0;
            return size;
        }
        return size;
    }

    /**
     * Packs height, width and screenSize in the order detectMotion reads them; the third seed is
     * the low 32 bits of the current time.
     */
    static FaceDirection getDirection(float height, float width, float screenSize) {
        return (FaceDirection) dispatch(new Object[] { height, width, screenSize }, 949579566, -949579564,
                (int) System.currentTimeMillis());
    }

    /**
     * Sends an empty params array, since getScreenDiagonal reads no arguments; the result is
     * unboxed from the Double it returns.
     */
    static double getScreenSize() {
        return (Double) dispatch(new Object[] {}, -78346199, 78346200, (int) System.currentTimeMillis());
    }
}
