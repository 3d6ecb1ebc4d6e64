/*
 * Computes the population variance of a four-neighbour Laplacian over the blue channel of a
 * bitmap's interior pixels. Every method reaches its work through dispatch, which derives a
 * selector from three integer keys and runs the variance pass for 1, the blue-channel read for 2
 * and the Laplacian otherwise. The variance pass stores each Laplacian in a per-instance buffer so
 * a second loop can subtract the mean.
 */
package com.jallelor.sdk.core.util;

import android.graphics.Bitmap;

public final class BitmapScorer {

    /**
     * Reused across calls and reallocated only when the interior pixel count changes, so repeated
     * same-size bitmaps allocate nothing new.
     */
    private int[] laplacianBuffer = new int[0];

    // Variance of the Laplacian over all interior pixels of the bitmap
    private static Object computeVariance(Object[] args) {
        BitmapScorer scorer = (BitmapScorer) args[0];
        Bitmap bitmap = (Bitmap) args[1];
        // Border rows and columns are skipped because the Laplacian reads all four neighbours; a
        // 5x4 bitmap gives 3 * 2 = 6 values.
        int count = (bitmap.getHeight() - 2) * (bitmap.getWidth() - 2);
        if (count != scorer.laplacianBuffer.length) {
            scorer.laplacianBuffer = new int[count];
        }
        int sum = 0;
        int index = 0;
        for (int y = 1; y < bitmap.getHeight() - 1; y++) {
            for (int x = 1; x < bitmap.getWidth() - 1; x++) {
                int value = laplacian(bitmap, x, y);
                sum += value;
                scorer.laplacianBuffer[index] = value;
                index++;
            }
        }
        // Divides by count, not count - 1: Laplacians 2 and 4 give mean 3 and variance (1 + 1) / 2
        // = 1.
        double total = count;
        double mean = sum / total;
        double squares = 0.0;
        for (int i = 0; i < count; i++) {
            double diff = scorer.laplacianBuffer[i] - mean;
            squares += diff * diff;
        }
        return squares / total;
    }

    // Four-neighbour Laplacian at (x, y)
    private static Object computeLaplacian(Object[] args) {
        Bitmap bitmap = (Bitmap) args[0];
        int x = ((Number) args[1]).intValue();
        int y = ((Number) args[2]).intValue();
        int top = pixelValue(bitmap, x, y - 1);
        int left = pixelValue(bitmap, x - 1, y);
        int center = pixelValue(bitmap, x, y);
        int right = pixelValue(bitmap, x + 1, y);
        int bottom = pixelValue(bitmap, x, y + 1);
        // Example: neighbours 10, 10, 30, 10 around centre 20 give 60 - 80 = -20; a flat region
        // gives 0.
        return top + left - center * 4 + right + bottom;
    }

    private static int laplacian(Bitmap bitmap, int x, int y) {
        return ((Integer) dispatch(new Object[]{bitmap, x, y}, -744544558, 744544558, x)).intValue();
    }

    private static int pixelValue(Bitmap bitmap, int x, int y) {
        return ((Integer) dispatch(new Object[]{bitmap, x, y}, 1465057524, -1465057522, x)).intValue();
    }

    // The key values select the operation to run on the arguments
    public static Object dispatch(Object[] args, int primaryKey, int secondaryKey, int extraKey) {
        int notPrimary = ~primaryKey;
        int notSecondary = ~secondaryKey;
        int notExtra = ~extraKey;
        // The selector comes only from the three keys, never from args, so the array layout must
        // match whichever branch the keys choose.
        int selector = primaryKey * -183 + secondaryKey * 185 + (secondaryKey | notPrimary) * -368
                + (primaryKey | notSecondary | notExtra) * 184
                + (~(primaryKey | secondaryKey) | (~(notExtra | primaryKey) | ~(notPrimary | notSecondary))) * 184;
        if (selector != 1) {
            if (selector != 2) {
                // Any selector other than 1 or 2 lands here, expecting bitmap, x and y in args.
                return computeLaplacian(args);
            }
            Bitmap bitmap = (Bitmap) args[0];
            int x = ((Number) args[1]).intValue();
            int y = ((Number) args[2]).intValue();
            // Lowest eight bits (blue channel) of the pixel
            return bitmap.getPixel(x, y) & 0xff;
        }
        // Expects the scorer first and the bitmap second in args.
        return computeVariance(args);
    }

    public final double laplacianVariance(Bitmap bitmap) {
        // Passes the scorer itself so the static variance pass can reach its buffer.
        return ((Double) dispatch(new Object[]{this, bitmap}, 1246376484, -1246376483, System.identityHashCode(this)))
                .doubleValue();
    }
}
