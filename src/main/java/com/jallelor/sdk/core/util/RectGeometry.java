/*
 * Computes overlay geometry. It can shrink a rectangle by a vertical inset while keeping its
 * aspect ratio, compute normalized crop offsets when one size is fitted into another aspect ratio,
 * blend two values, and center a 3:4 box inside a view. Every public method packs its arguments
 * into an Object array and routes them through dispatch, and the helpers it reaches call dispatch
 * again for nested steps. Each operation reads and rewrites the two static counters, so which
 * arithmetic path runs depends on the sequence of earlier calls across the process, not only on
 * the arguments. The counters are plain statics with no locking.
 */
package com.jallelor.sdk.core.util;

import android.graphics.RectF;
import android.util.Size;

/**
 * Geometry helpers for overlay rectangles and normalized crop offsets.
 */
public final class RectGeometry {
    // Rolling counters updated by every operation; their parity picks between alternative code paths.
    private static int sharedState;
    private static int cursor = 1;

    public static RectF insetRect(RectF rect, float insetTop) {
        // Keys sum to 4, which selects the inset case; the time-based salt does not change the
        // route.
        return (RectF) dispatch(new Object[]{rect, insetTop}, 2083595433, -2083595429, (int) System.currentTimeMillis());
    }

    public static float[] computeFitOffsets(Size viewSize, Size insetInNormSpace) {
        // Keys sum to 1, the fit-offset case.
        return (float[]) dispatch(new Object[]{viewSize, insetInNormSpace}, 935999265, -935999264, (int) System.currentTimeMillis());
    }

    public static float[] computeFillOffsets(Size viewSize, Size insetInNormSpace) {
        // Keys sum to 3, the fill-offset case.
        return (float[]) dispatch(new Object[]{viewSize, insetInNormSpace}, -850260409, 850260412, (int) System.currentTimeMillis());
    }

    public static float computeBlend(float viewHeight, float clip, float g) {
        // Keys sum to 6, which delegates to computeInterpolation; the boxed Float result is
        // unwrapped here.
        return ((Float) dispatch(new Object[]{viewHeight, clip, g}, 767462969, -767462963, (int) System.currentTimeMillis()))
                .floatValue();
    }

    public static RectF createRect(int expectedWidth, int expectedHeight) {
        Object[] args = {expectedWidth, expectedHeight};
        // Keys sum to 7, which delegates to centeredRect; expectedWidth goes in as the salt and,
        // like every salt, does not affect the route.
        return (RectF) dispatch(args, 1891051940, -1891051933, expectedWidth);
    }

    /**
     * Reached through dispatch's default branch with key sum 0, and picks the limiting side for a
     * 3:4 box. When width/height is below 0.75 the width limits, so case 2 runs with the width;
     * otherwise case 5 runs with the height. For 1080x1920 the ratio is 0.5625, so case 2 gets
     * 1080.
     */
    private static Object scaleRatioBounds(Object[] args) {
        float width = ((Number) args[0]).floatValue();
        float height = ((Number) args[1]).floatValue();
        cursor = (sharedState + 99) % 128;
        if (0.75f > width / height) {
            float[] bounds = (float[]) dispatch(new Object[]{Float.valueOf(width)}, -221316028, 221316030, (int) System.currentTimeMillis());
            int step = sharedState + 33;
            cursor = step % 128;
            if (step % 2 == 0) {
                int unused = 99 / 0;
            }
            return bounds;
        }
        float[] bounds = (float[]) dispatch(new Object[]{Float.valueOf(height)}, -1393819373, 1393819378, (int) System.currentTimeMillis());
        cursor = (sharedState + 25) % 128;
        return bounds;
    }


    /**
     * On the path where the counter step is even, the result is g + clip * (viewHeight - g), a
     * linear blend from g toward viewHeight by clip. For viewHeight 100, clip 0.25 and g 20 it
     * gives 25 + 20 - 5 = 40. Which formula runs depends on the parity of cursor.
     */
    private static Object computeInterpolation(Object[] args) {
        float viewHeight = ((Number) args[0]).floatValue();
        float clip = ((Number) args[1]).floatValue();
        float g = ((Number) args[2]).floatValue();
        int start = cursor;
        int step = start + 65;
        int next = step % 128;
        sharedState = next;
        float result;
        if (step % 2 != 0) {
            result = (viewHeight - clip) / g / (g * clip);
        } else {
            result = viewHeight * clip + g - g * clip;
        }
        // Results below 0.0001, including every negative one, are clamped to 0, and the counters
        // are advanced along a separate sequence before returning.
        if (result < 0.0001f) {
            int reset = (start + 17) % 128;
            sharedState = reset;
            cursor = (reset + 51) % 128;
            return 0.0f;
        }
        next += 47;
        cursor = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Gets the box size from scaleRatioBounds (key sum 0) and centers it in the width by height
     * area. On the multiplying paths, 1080x1920 yields a 972x1296 box, so the left and top margins
     * are 54 and 312 and the rect is (54, 312, 1026, 1608).
     */
    private static Object centeredRect(Object[] args) {
        int width = ((Number) args[0]).intValue();
        int height = ((Number) args[1]).intValue();
        float[] bounds = (float[]) dispatch(new Object[]{Float.valueOf(width), Float.valueOf(height)}, -1977980437, 1977980437, (int) System.currentTimeMillis());
        float f2 = (width - bounds[0]) / 2.0f;
        float f3 = (height - bounds[1]) / 2.0f;
        RectF rectF = new RectF(f2, f3, f2 + bounds[0], f3 + bounds[1]);
        int step = sharedState + 101;
        cursor = step % 128;
        if (step % 2 == 0) {
            int unused = 94 / 0;
        }
        return rectF;
    }

    /**
     * Routes width and height to scaleRatioBounds through key sum 0, the same call centeredRect
     * makes.
     */
    private static float[] toFloatPair(float width, float height) {
        return (float[]) dispatch(new Object[]{Float.valueOf(width), Float.valueOf(height)}, -1977980437, 1977980437, (int) System.currentTimeMillis());
    }

    /**
     * Routes to case 5, the height-limited 3:4 box.
     */
    private static float[] computeScaledPair(float scale) {
        int seed = (int) System.currentTimeMillis();
        Object[] args = {scale};
        return (float[]) dispatch(args, -1393819373, 1393819378, seed);
    }

    /**
     * Routes to case 2, the width-limited 3:4 box.
     */
    private static float[] computeOffsetPair(float fraction) {
        int seed = (int) System.currentTimeMillis();
        Object[] args = {fraction};
        return (float[]) dispatch(args, -221316028, 221316030, seed);
    }

    // The switch value works out to key + keyOffset; salt does not affect it.
    public static Object dispatch(Object[] args, int key, int keyOffset, int salt) {
        // The complemented values only feed the bitwise terms of the switch expression; per bit
        // those terms add up to the key bits, so the weights of 168 and -167 leave the plain sum.
        int notKey = ~key;
        int notOffset = ~keyOffset;
        int eitherNot = notKey | notOffset;
        int notSalt = ~salt;
        switch (key * -167 + keyOffset * -167 + (~eitherNot | ~(notOffset | notSalt)) * 168 + ~(eitherNot | salt) * 168
                + (~(key | notOffset | salt) | (~(keyOffset | notKey) | ~(notKey | notSalt))) * 168) {
            // Fit offsets along the horizontal axis. On the ratio path, when the source is wider
            // than the target ratio, a span of height * targetRatio is centered in the source and
            // returned as normalized left and right edges. For 1920x1080 fitted to 4:3 the span is
            // 1440 and the shift 240, giving 0.125 and 0.875.
            case 1: {
                Size source = (Size) args[0];
                Size target = (Size) args[1];
                int step = cursor + 57;
                sharedState = step % 128;
                float[] offsets;
                float targetRatio;
                boolean wider;
                // Step parity picks how the two sizes are compared and how long the returned array
                // is.
                if (step % 2 != 0) {
                    offsets = new float[3];
                    float sourceRatio = (float) source.getWidth() * source.getHeight();
                    targetRatio = (float) target.getWidth() + target.getHeight();
                    wider = sourceRatio > targetRatio;
                } else {
                    offsets = new float[2];
                    float sourceRatio = (float) source.getWidth() / source.getHeight();
                    targetRatio = (float) target.getWidth() / target.getHeight();
                    wider = sourceRatio > targetRatio;
                }
                if (wider) {
                    int inner = sharedState + 23;
                    cursor = inner % 128;
                    if (inner % 2 == 0) {
                        float scaled = source.getHeight() / targetRatio;
                        float shift = source.getWidth() % 2.0f - scaled % 1.0f;
                        offsets[1] = source.getWidth() + shift;
                        offsets[0] = scaled + shift + source.getWidth();
                    } else {
                        float scaled = source.getHeight() * targetRatio;
                        float shift = source.getWidth() / 2.0f - scaled / 2.0f;
                        offsets[0] = shift / source.getWidth();
                        offsets[1] = (scaled + shift) / source.getWidth();
                    }
                    sharedState = (cursor + 95) % 128;
                    sharedState = (cursor + 87) % 128;
                    return offsets;
                }
                // When the source is not wider, the whole width is kept, so the offsets cover the
                // full range from 0 to 1.
                offsets[0] = 0.0f;
                offsets[1] = 1.0f;
                cursor = (sharedState + 97) % 128;
                sharedState = (cursor + 87) % 128;
                return offsets;
            }
            // Width-limited 3:4 box. On the even step it takes 90 percent of the value as the
            // width and width / 0.75 as the height, so 1080 gives {972, 1296}.
            case 2: {
                float value = ((Number) args[0]).floatValue();
                int step = cursor + 43;
                sharedState = step % 128;
                if (step % 2 != 0) {
                    float shifted = value - 0.9f;
                    float[] pair = new float[3];
                    pair[1] = shifted;
                    pair[0] = shifted - 0.75f;
                    return pair;
                }
                float scaled = value * 0.9f;
                return new float[]{scaled, scaled / 0.75f};
            }
            // Fill offsets along the vertical axis. If the source is wider the result is {1, 0}.
            // Otherwise a span of width / targetRatio is centered vertically, with its far edge at
            // index 0 and its near edge at index 1. For 1080x1920 fitted to 3:4 the span is 1440
            // and the shift 240, giving {0.875, 0.125}.
            case 3: {
                Size source = (Size) args[0];
                Size target = (Size) args[1];
                cursor = (sharedState + 29) % 128;
                float[] offsets = new float[2];
                float sourceRatio = (float) source.getWidth() / source.getHeight();
                float targetRatio = (float) target.getWidth() / target.getHeight();
                if (sourceRatio > targetRatio) {
                    int state = (cursor + 93) % 128;
                    sharedState = state;
                    offsets[0] = 1.0f;
                    offsets[1] = 0.0f;
                    cursor = (state + 123) % 128;
                } else {
                    float scaled = source.getWidth() / targetRatio;
                    float shift = source.getHeight() / 2.0f - scaled / 2.0f;
                    offsets[0] = (scaled + shift) / source.getHeight();
                    offsets[1] = shift / source.getHeight();
                    cursor = (sharedState + 87) % 128;
                }
                sharedState = (cursor + 21) % 128;
                return offsets;
            }
            // Shrinks the rect by inset at top and bottom and narrows the width by the same
            // fraction of the height, so the aspect ratio and center are kept. For (0,0,200,100)
            // with inset 10 the new width is 160, giving (20,10,180,90). A zero height makes the
            // width factor non-finite, and an inset over half the height gives an inverted rect.
            case 4: {
                RectF rect = (RectF) args[0];
                float inset = ((Number) args[1]).floatValue();
                float height = rect.height();
                float insetWidth = rect.width() * ((height - inset * 2.0f) / height);
                float insetLeft = (rect.width() - insetWidth) / 2.0f;
                RectF result = new RectF(rect.left + insetLeft, rect.top + inset, rect.right - insetLeft, rect.bottom - inset);
                cursor = (sharedState + 45) % 128;
                return result;
            }
            // Height-limited 3:4 box. On the even step 90 percent of the value becomes the height
            // and 0.75 times that becomes the width, so 1000 gives {675, 900}.
            case 5: {
                float value = ((Number) args[0]).floatValue();
                int step = cursor + 67;
                sharedState = step % 128;
                if (step % 2 != 0) {
                    float remainder = value % 0.9f;
                    float[] pair = new float[2];
                    pair[1] = 0.75f + remainder;
                    pair[1] = remainder;
                    return pair;
                }
                float scaled = value * 0.9f;
                return new float[]{0.75f * scaled, scaled};
            }
            case 6:
                return computeInterpolation(args);
            case 7:
                return centeredRect(args);
            // Any key sum outside 1 through 7 lands here, including the key-0 route used for the
            // box size.
            default:
                return scaleRatioBounds(args);
        }
    }
}
