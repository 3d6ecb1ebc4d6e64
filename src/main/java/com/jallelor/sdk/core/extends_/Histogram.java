/*
 * Builds a 256-bin histogram of each pixel's blue channel once, at construction, and answers
 * percentile queries against it. The constructor fills counts and pixelCount; percentile goes
 * through dispatch, which calls computeThreshold. The static seed and stepA counters are shared by
 * all instances and rewritten modulo 128 on each query.
 */
package com.jallelor.sdk.core.extends_;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class Histogram {
    private static int seed = 1;
    private static int stepA;
    /**
     * One bin per blue value 0–255, each counting the pixels with that value.
     */
    private final int[] counts;
    /**
     * Width times height; the percentile target is scaled from this total.
     */
    private final int pixelCount;

    public Histogram(Bitmap bitmap) {
        this.counts = new int[256];
        int size = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[size];
        // Reads the whole bitmap with a stride equal to its width, so pixels[i] is at row i /
        // width, column i % width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int shifted;
        int masked;
        // The update expression works out to index + 1, so each pixel is visited once.
        for (int index = 0; index < size; index = ((shifted | 0xffffffdb) & ~masked) + (masked << 1)) {
            int[] bins = this.counts;
            int b = Color.blue(pixels[index]);
            int old = bins[b];
            int low = old & 1;
            // Adds one to the bin for either parity of its old value.
            bins[b] = ((old | 1) & ~low) - ~(low << 1) - 1;
            shifted = -2 - ~((index ^ 0x27) + ((index & 0x27) << 1));
            masked = shifted & ~0x24;
        }
        this.pixelCount = size;
    }

    private static Object computeThreshold(Object[] params) {
        Histogram histogram = (Histogram) params[0];
        double percentile = ((Number) params[1]).doubleValue();
        int start = seed;
        stepA = (((start ^ 0x4f | start & 0x4f) << 1) - (start & ~0x4f | ~start & 0x4f)) % 128;
        // Truncated toward zero; e.g. 100 pixels at 0.5 gives a target of 50.
        int target = (int) (histogram.pixelCount * percentile);
        int common = start & 0x25;
        int diff = (start | 0x25) & ~common;
        int carry = common << 1;
        stepA = ((diff ^ carry) + ((diff & carry) << 1)) % 128;
        int index = 0;
        int sum = 0;
        while (true) {
            int[] bins = histogram.counts;
            if (index < bins.length) {
                int current = seed;
                int both = current & 0x45;
                int doubled = (current ^ 0x45 | both) << 1;
                int negated = -(~both & (current | 0x45));
                int step = ((doubled & negated) + (doubled | negated)) % 128;
                stepA = step;
                int count = bins[index];
                int sumCarry = (sum ^ count | sum & count) << 1;
                int sumDiff = -(~sum & count | ~count & sum);
                // Evaluates to sum + count, the running total through this bin.
                sum = ((sumDiff & sumCarry) << 1) + (sumCarry ^ sumDiff);
                // Keeps scanning while the running total has not passed target; e.g. bins of 30,
                // 15 and 20 give totals of 30, 45 and 65 against a target of 50, so bin 2 is
                // returned.
                if (sum <= target) {
                    index += 66;
                    // Together with the add above, this nets index + 1.
                    index = ((index | 0xffffffbf) << 1) - (index ^ 0xffffffbf);
                    int flipped = step ^ 0x53;
                    int shiftedFlip = (step & 0x53 | flipped) << 1;
                    int negatedFlip = -flipped;
                    seed = ((shiftedFlip & negatedFlip) + (negatedFlip | shiftedFlip)) % 128;
                    continue;
                }
                int low = current & 0xb;
                int next = (~low & (current | 0xb)) - ~(low << 1) - 1;
                stepA = next % 128;
                if (next % 2 != 0) {
                    int trap = 38 / 0;
                }
                stepA = ((current ^ 0x2e) + ((current & 0x2e) << 1) - 1) % 128;
            } else {
                int current = stepA;
                int flipped = current & ~0x65 | ~current & 0x65;
                int carried = (current & 0x65) << 1;
                seed = (((flipped | carried) << 1) - (carried ^ flipped)) % 128;
                // Reached only when no running total exceeds target, such as at percentile 1.0,
                // where the final total equals pixelCount. A negative percentile instead makes bin
                // 0 the answer.
                index = -1;
            }
            return index;
        }
    }

    /**
     * Ignores its three int arguments and forwards params, which must hold the histogram followed
     * by the fraction.
     */
    public static Object dispatch(Object[] params, int seedValue, int seedA, int seedB) {
        return computeThreshold(params);
    }

    // Returns the first blue-channel bin where the running pixel count exceeds the given fraction, or -1.
    public final int percentile(double percentile) {
        return ((Integer) dispatch(new Object[] { this, percentile }, -1876074111, 1876074111,
                System.identityHashCode(this))).intValue();
    }
}
