/*
 * Animates a zoom-and-pan transform, a uniform scale plus normalized x and y offsets, so that a
 * rectangle inside a view fills a target frame whose size is read from FrameRenderer.dispatch.
 * Every method forwards to the static dispatch, which picks an operation from the sum of its first
 * two int keys. fitToViewport computes the target scale and offsets and builds three 400 ms
 * animators. It then posts to the main looper, which cancels the previous set and starts the new
 * one. The animators' update listeners write each frame back into the instance fields, and the
 * static counters are shared by all instances and threads.
 */
package com.jallelor.sdk.core.imaging;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.jallelor.sdk.core.gl.FrameRenderer;

import java.util.Locale;

/**
 * Holds one transform per instance; its getters return whatever the latest animation frame or
 * setter wrote, so they can be read while a fit animation is still running.
 */
public final class ViewportTransform {

    // Shared counters stepped by every operation; some parities abort the call.
    private static int branchCounter = 0;
    private static int branchSeed = 1;

    /**
     * Starts at 1, meaning the whole frame is shown; every writer below (applyScale,
     * applyAnimatedScale) sets scaleX and scaleY together, so the two stay equal.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Normalized offsets where 0.5 is the centre; this matches normalizeOffset, which returns 0.5
     * when the scale is exactly 1, so the initial state is consistent with an unzoomed view.
     */
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    // The fit animation that was started last, cancelled when a newer one starts.
    private AnimatorSet runningSet;

    /**
     * Keys sum to 11, the fit case; the call returns as soon as the animators are built and
     * posted, and the motion itself begins later on the main thread.
     */
    public final void fitToViewport(Rect scanRegion, Size viewSize) {
        dispatch(new Object[]{this, scanRegion, viewSize}, -609753094, 609753105, System.identityHashCode(this));
    }

    /**
     * Keys sum to 0, which matches no case label, so dispatch falls through to normalizeOffset.
     */
    private static float lerp(float value, float extent, float scale) {
        return ((Float) dispatch(new Object[]{value, extent, scale}, -36895947, 36895947,
                (int) System.currentTimeMillis())).floatValue();
    }

    /**
     * Keys sum to 1; unlike createFloatAnimator, the animator returned here already carries a
     * listener that feeds updateScale.
     */
    private ValueAnimator createScaleAnimator(float from, float to) {
        return (ValueAnimator) dispatch(new Object[]{this, from, to}, 703516276, -703516275,
                System.identityHashCode(this));
    }

    /**
     * Keys sum to 8; the animator comes back without listeners, so the caller attaches
     * updateOffsetX or updateOffsetY itself.
     */
    private static ValueAnimator createFloatAnimator(float from, float to) {
        return (ValueAnimator) dispatch(new Object[]{from, to}, -744746918, 744746926,
                (int) System.currentTimeMillis());
    }

    /**
     * Keys sum to 10, routing to applyAnimatedScale.
     */
    private void updateScale(ValueAnimator animator) {
        dispatch(new Object[]{this, animator}, -851767811, 851767821, System.identityHashCode(this));
    }

    /**
     * Keys sum to 7, routing to startAnimatorSet.
     */
    private static void playSetOnNextFrame(AnimatorSet animatorSet) {
        dispatch(new Object[]{animatorSet}, -1229819337, 1229819344, (int) System.currentTimeMillis());
    }

    /**
     * Keys sum to 6, handled inline by case 6, which copies the animated value into offsetX.
     */
    private void updateOffsetX(ValueAnimator animator) {
        dispatch(new Object[]{this, animator}, 2010151159, -2010151153, System.identityHashCode(this));
    }

    /**
     * Keys sum to 9, routing to applyAnimatedOffsetY.
     */
    private void updateOffsetY(ValueAnimator animator) {
        dispatch(new Object[]{this, animator}, 428214111, -428214102, System.identityHashCode(this));
    }

    // Sets the scale from the ratio of the two values.
    public final void setOffsetPixels(final int du, final int dv) {
        // Keys sum to 12, routing to applyRatioScale; du is passed as the fourth argument, which
        // does not affect the selection.
        dispatch(new Object[]{this, du, dv}, 1303378476, -1303378464, du);
    }

    /**
     * Keys sum to 15, routing to applyScale.
     */
    private void setScale(float scale) {
        dispatch(new Object[]{this, scale}, 762349934, -762349919, System.identityHashCode(this));
    }

    /**
     * Keys sum to 3 (readScaleX); the other getters use 4 for scaleY, 5 for offsetX and 16 for
     * offsetY.
     */
    public final float getScaleX() {
        return ((Float) dispatch(new Object[]{this}, -472321030, 472321033, System.identityHashCode(this)))
                .floatValue();
    }

    public final float getScaleY() {
        return ((Float) dispatch(new Object[]{this}, -956510702, 956510706, System.identityHashCode(this)))
                .floatValue();
    }

    public final float getOffsetX() {
        return ((Float) dispatch(new Object[]{this}, 1657158620, -1657158615, System.identityHashCode(this)))
                .floatValue();
    }

    public final float getOffsetY() {
        return ((Float) dispatch(new Object[]{this}, -932451214, 932451230, System.identityHashCode(this)))
                .floatValue();
    }

    @Override
    public final String toString() {
        // Keys sum to 14, the formatting case.
        return (String) dispatch(new Object[]{this}, 50008434, -50008420, System.identityHashCode(this));
    }

    /**
     * Keys sum to 2 for the width and 13 for the height (next method). Each call goes back to
     * FrameRenderer.dispatch rather than caching, so the fit case re-reads these values several
     * times.
     */
    private static int getTargetWidth() {
        return ((Integer) dispatch(new Object[0], 1802859964, -1802859962, (int) System.currentTimeMillis()))
                .intValue();
    }

    private static int getTargetHeight() {
        return ((Integer) dispatch(new Object[0], 1978280306, -1978280293, (int) System.currentTimeMillis()))
                .intValue();
    }

    // The operation is selected by the sum of the first two keys; the last one does not affect it.
    public static Object dispatch(Object[] args, int baseKey, int offsetKey, int noise) {
        // Sums 1 to 16 have labels. Sum 0, used by lerp, and any unlisted sum reach the default
        // branch.
        switch (baseKey + offsetKey) {
            case 1: {
                ViewportTransform target = (ViewportTransform) args[0];
                float from = ((Number) args[1]).floatValue();
                float to = ((Number) args[2]).floatValue();
                branchSeed = (branchCounter + 115) % 128;
                ValueAnimator animator = ValueAnimator.ofFloat(from, to);
                // Matches the 400 ms used in case 8, so the scale and both offset animators in one
                // fit set run for the same time.
                animator.setDuration(400L);
                animator.addUpdateListener(anim -> target.updateScale(anim));
                branchCounter = (branchSeed + 63) % 128;
                return animator;
            }
            case 2:
                return readTargetWidth(args);
            case 3:
                return readScaleX(args);
            case 4: {
                ViewportTransform target = (ViewportTransform) args[0];
                branchSeed = (branchCounter + 41) % 128;
                float value = target.scaleY;
                branchCounter = (branchSeed + 71) % 128;
                return value;
            }
            case 5:
                return readOffsetX(args);
            case 6: {
                ViewportTransform target = (ViewportTransform) args[0];
                ValueAnimator animator = (ValueAnimator) args[1];
                branchSeed = (branchCounter + 59) % 128;
                // The cast holds because the animator was built with ValueAnimator.ofFloat, whose
                // animated values are Float.
                target.offsetX = ((Float) animator.getAnimatedValue()).floatValue();
                branchSeed = (branchCounter + 63) % 128;
                return null;
            }
            case 7:
                return startAnimatorSet(args);
            case 8: {
                float from = ((Number) args[0]).floatValue();
                float to = ((Number) args[1]).floatValue();
                branchSeed = (branchCounter + 67) % 128;
                ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(400L);
                branchCounter = (branchSeed + 45) % 128;
                return animator;
            }
            case 9:
                return applyAnimatedOffsetY(args);
            case 10:
                return applyAnimatedScale(args);
            case 11: {
                ViewportTransform target = (ViewportTransform) args[0];
                Rect scanRegion = (Rect) args[1];
                Size viewSize = (Size) args[2];
                branchCounter = (branchSeed + 109) % 128;
                // Float division keeps the fraction; for example, a 1000x500 view gives 2.0. A
                // zero view height makes this non-finite.
                float viewAspect = (float) viewSize.getWidth() / viewSize.getHeight();
                float targetAspect = (float) getTargetWidth() / getTargetHeight();
                float targetScale;
                float tx;
                float ty;
                // Picks the axis on which the target frame fills the view. For a 1280x960 target
                // (aspect 1.333) in that 2.0 view, the first branch runs because the target is
                // relatively narrower.
                if (targetAspect < viewAspect) {
                    // The part of the target frame that the view shows when the frame fills its
                    // width; with the example numbers, 1280 by (int)(1280 / 2.0) = 640.
                    final Size scanSize = new Size(
                            getTargetWidth(),
                            (int) (getTargetWidth() / viewAspect)
                    );
                    // The fraction of the view's width that the scan region covers; a
                    // 500-pixel-wide region in the 1000-pixel view gives 0.5, so scaledWidth
                    // becomes 640.
                    final float scanToScreen = (float) scanRegion.width() / viewSize.getWidth();
                    final int scaledWidth = (int) (scanSize.getWidth() * scanToScreen);
                    final Size scaledScanSize = new Size(
                            scaledWidth,
                            (int) (scaledWidth / targetAspect)
                    );
                    // With a scaled height of (int)(640 / 1.333) = 480, the scale is 960 / 480 =
                    // 2, so the region is zoomed to fill the target height.
                    targetScale = (float) getTargetHeight() / scaledScanSize.getHeight();
                    final float left = scanRegion.left * (scanSize.getWidth() * 1.0F / viewSize.getWidth());
                    // Measured upward from the view's bottom edge, not down from its top. A region
                    // bottom of 375 in the 500-high view gives 125 * (640 / 500) = 160 frame
                    // pixels.
                    final float bottom = (viewSize.getHeight() - scanRegion.bottom)
                            * (scanSize.getHeight() * 1.0F / viewSize.getHeight());
                    // The frame rows that the view does not show, split evenly above and below;
                    // 960 - 640 = 320, so 160 is added to bottom below.
                    final int verticalMargin = getTargetHeight() - scanSize.getHeight();
                    tx = lerp(left, getTargetWidth(), targetScale);
                    // With the example numbers, tx = 320 / 1280 * 2 / 1 = 0.5 (region left 250 *
                    // 1.28 = 320), and ty = (160 + 160) / 960 * 2 / 1 = 0.667.
                    ty = lerp(verticalMargin / 2.0F + bottom, getTargetHeight(), targetScale);
                    branchSeed = (branchCounter + 103) % 128;
                } else {
                    // Mirror case: the target is at least as wide relative to its height as the
                    // view, so the frame fills the view's height. The unused columns are split
                    // left and right instead.
                    final Size scanSize = new Size(
                            (int) (getTargetHeight() * viewAspect),
                            getTargetHeight()
                    );
                    final float scanToScreen = (float) scanRegion.height() / viewSize.getHeight();
                    final int scaledHeight = (int) (scanSize.getHeight() * scanToScreen);
                    final Size scaledScanSize = new Size(
                            (int) (scaledHeight * targetAspect),
                            scaledHeight
                    );
                    // Both branches divide the target height by the scaled height, so the
                    // resulting scale is uniform for x and y.
                    targetScale = (float) getTargetHeight() / scaledScanSize.getHeight();
                    final float left = scanRegion.left * (scanSize.getWidth() * 1.0F / viewSize.getWidth());
                    final float bottom = (viewSize.getHeight() - scanRegion.bottom)
                            * (scanSize.getHeight() * 1.0F / viewSize.getHeight());
                    final int horizontalMargin = getTargetWidth() - scanSize.getWidth();
                    tx = lerp(horizontalMargin / 2.0F + left, getTargetWidth(), targetScale);
                    ty = lerp(bottom, getTargetHeight(), targetScale);
                    branchCounter = (branchSeed + 7) % 128;
                }
                // Each animator starts from the current field values, so a fit that interrupts an
                // earlier one continues from the partly animated state instead of jumping.
                ValueAnimator scaleAnim = target.createScaleAnimator(target.scaleX, targetScale);
                ValueAnimator offXAnim = createFloatAnimator(target.offsetX, tx);
                ValueAnimator offYAnim = createFloatAnimator(target.offsetY, ty);
                offXAnim.addUpdateListener(anim -> target.updateOffsetX(anim));
                offYAnim.addUpdateListener(anim -> target.updateOffsetY(anim));
                AnimatorSet animSet = new AnimatorSet();
                // All three animators start together, so scale and offsets move in step.
                animSet.play(scaleAnim).with(offXAnim).with(offYAnim);
                // runningSet is read and written only inside runnables posted to the main looper,
                // so cancelling the old set and starting the new one happen in order on a single
                // thread, whatever thread called fitToViewport.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (target.runningSet != null) {
                        target.runningSet.cancel();
                    }
                    target.runningSet = animSet;
                    playSetOnNextFrame(animSet);
                });
                branchCounter = (branchSeed + 117) % 128;
                return null;
            }
            case 12:
                return applyRatioScale(args);
            case 13:
                return readTargetHeight(args);
            case 14: {
                ViewportTransform target = (ViewportTransform) args[0];
                branchCounter = (branchSeed + 53) % 128;
                // Uses the default locale, so the decimal separator in the text can change with
                // the device's language setting.
                final String res = String.format(Locale.getDefault(), "{sX=%.3f,sY=%.3f,offX=%.3f,offY=%.3f",
                        target.scaleX, target.scaleY, target.offsetX, target.offsetY);
                branchSeed = (branchCounter + 3) % 128;
                return res;
            }
            case 15:
                return applyScale(args);
            case 16:
                return readOffsetY(args);
            default:
                return normalizeOffset(args);
        }
    }

    /**
     * Returns the boxed scaleX; because both scale fields are always written together, this
     * normally equals getScaleY.
     */
    private static Object readScaleX(Object[] args) {
        ViewportTransform target = (ViewportTransform) args[0];
        int step = branchSeed + 105;
        branchCounter = step % 128;
        float value = target.scaleX;
        if (step % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Reads an Integer from FrameRenderer.dispatch on every call and returns it boxed as an
     * Integer, which getTargetWidth unboxes.
     */
    private static Object readTargetWidth(Object[] args) {
        branchSeed = (branchCounter + 41) % 128;
        int value = ((Integer) FrameRenderer.dispatch(new Object[0], -1048457257, 1048457262,
                (int) System.currentTimeMillis())).intValue();
        int step = branchSeed + 25;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            int failure = 52 / 0;
            return value;
        }
        return value;
    }

    /**
     * Reached through the default label, whose arguments are value, extent and scale in that
     * order; a scale close to 1 makes the divisor (scale - 1) tiny, so the offset grows quickly.
     */
    private static Object normalizeOffset(Object[] args) {
        float value = ((Number) args[0]).floatValue();
        float extent = ((Number) args[1]).floatValue();
        float scale = ((Number) args[2]).floatValue();
        // This maps a pixel position into offset space for the given scale. For example, value
        // 100, extent 1000 and scale 2 give 0.1 * 2 / 1 = 0.2. A scale of exactly 1 shows the
        // whole frame, so the centred offset 0.5 is returned.
        float result = scale == 1.0F ? 0.5F : value / extent * scale / (scale - 1.0F);
        int step = branchCounter + 37;
        branchSeed = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return result;
    }

    private static Object readOffsetX(Object[] args) {
        ViewportTransform target = (ViewportTransform) args[0];
        int counter = branchCounter;
        branchSeed = (counter + 105) % 128;
        float value = target.offsetX;
        int step = counter + 111;
        branchSeed = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * Called only from the main-looper runnable in the fit case, after the previous set has been
     * cancelled.
     */
    private static Object startAnimatorSet(Object[] args) {
        AnimatorSet animatorSet = (AnimatorSet) args[0];
        branchCounter = (branchSeed + 51) % 128;
        animatorSet.start();
        int step = branchSeed + 107;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Writes the same value to both axes, keeping the scale uniform.
     */
    private static Object applyScale(Object[] args) {
        ViewportTransform target = (ViewportTransform) args[0];
        float scale = ((Number) args[1]).floatValue();
        int step = branchCounter + 15;
        int seed = step % 128;
        branchSeed = seed;
        if (step % 2 == 0) {
            target.scaleX = scale;
            target.scaleY = scale;
            throw null;
        }
        target.scaleX = scale;
        target.scaleY = scale;
        seed += 13;
        branchCounter = seed % 128;
        return null;
    }

    /**
     * Runs on each animation frame of the scale animator and copies the one animated value into
     * both scale fields.
     */
    private static Object applyAnimatedScale(Object[] args) {
        ViewportTransform target = (ViewportTransform) args[0];
        ValueAnimator animator = (ValueAnimator) args[1];
        int step = branchSeed + 33;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            target.scaleY = target.scaleX = ((Float) animator.getAnimatedValue()).floatValue();
            throw null;
        }
        target.scaleY = target.scaleX = ((Float) animator.getAnimatedValue()).floatValue();
        branchCounter = (branchSeed + 71) % 128;
        return null;
    }

    private static Object applyRatioScale(Object[] args) {
        final ViewportTransform target = (ViewportTransform) args[0];
        int w = ((Number) args[1]).intValue();
        int h = ((Number) args[2]).intValue();
        int step = branchSeed + 1;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            target.setScale((float) w * h);
        } else {
            // Both ints are widened to float first, so the fraction survives; for example, 3 and 2
            // give 1.5 rather than 1. A zero h gives an infinite scale.
            target.setScale((float) w / h);
        }
        int next = branchSeed + 37;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            int failure = 52 / 0;
        }
        return null;
    }

    /**
     * Same pattern as readTargetWidth, but with different FrameRenderer keys; its result becomes
     * getTargetHeight.
     */
    private static Object readTargetHeight(Object[] args) {
        branchSeed = (branchCounter + 17) % 128;
        int value = ((Integer) FrameRenderer.dispatch(new Object[0], 53265168, -53265160,
                (int) System.currentTimeMillis())).intValue();
        int step = branchSeed + 63;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            int failure = 44 / 0;
            return value;
        }
        return value;
    }

    /**
     * Runs on each frame of the y-offset animator; offsetY is assigned before any later check, so
     * the field already holds the frame's value.
     */
    private static Object applyAnimatedOffsetY(Object[] args) {
        ViewportTransform target = (ViewportTransform) args[0];
        ValueAnimator animator = (ValueAnimator) args[1];
        int step = branchSeed + 61;
        branchCounter = step % 128;
        int parity = step % 2;
        target.offsetY = ((Float) animator.getAnimatedValue()).floatValue();
        if (parity != 0) {
            throw null;
        }
        int next = branchSeed + 91;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Returns the boxed offsetY for getOffsetY, which unboxes it.
     */
    private static Object readOffsetY(Object[] args) {
        ViewportTransform target = (ViewportTransform) args[0];
        int step = branchSeed + 37;
        branchCounter = step % 128;
        float value = target.offsetY;
        if (step % 2 != 0) {
            throw null;
        }
        return value;
    }
}
