/*
 * Keeps a smoothed copy of a rectangle by running each of its four edges through its own
 * SmoothedValue. update feeds the edges of a new RectF into the four smoothers and caches each
 * smoothed level in a double field. getRect builds a RectF from those cached fields, and clear
 * resets the smoothers. The public methods go through the static dispatch method, which picks the
 * operation from the sum of its two int keys; the static counters it rewrites are shared by all
 * instances.
 */
package com.jallelor.sdk.core.util;

import android.graphics.RectF;

/**
 * Smooths a rectangle over time, one edge at a time.
 */
public final class BoundsSmoother {
    /**
     * Each edge has its own smoother with a time constant of 0.2 seconds. Once the same input has
     * arrived twice, an edge's output closes about 63% of the gap to it per 0.2 seconds, since
     * exp(-1) is about 0.37.
     */
    private final SmoothedValue leftSmoother = new SmoothedValue(0.2);
    private final SmoothedValue topSmoother = new SmoothedValue(0.2);
    private final SmoothedValue rightSmoother = new SmoothedValue(0.2);
    private final SmoothedValue bottomSmoother = new SmoothedValue(0.2);

    /**
     * These hold the last smoothed edge values, written by update and read by getRect. They start
     * at 0.0 and clear does not touch them, so getRect after clear still returns the last smoothed
     * rectangle until the next update.
     */
    private double left;
    private double top;
    private double right;
    private double bottom;

    // Scrambled counters; some paths check their parity
    private static int stateBase = 1;
    /**
     * Static, so shared by every BoundsSmoother instance. Each dispatch path rewrites one counter
     * from the other modulo 128, keeping both in 0 to 127.
     */
    private static int stateIndex;

    public BoundsSmoother(double filterWeight) {
    }

    /**
     * The keys sum to 0, which matches no case in dispatch, so it runs the default branch with
     * this and spec as args.
     */
    public final void update(RectF spec) {
        Object[] registers = {this, spec};
        dispatch(registers, 1528484610, -1528484610, System.identityHashCode(registers[0]));
    }

    /**
     * The keys sum to 1, selecting the branch that builds a RectF from the cached edge fields.
     */
    public final RectF getRect() {
        Object[] registers = {this};
        return (RectF)dispatch(registers, 877384602, -877384601, System.identityHashCode(registers[0]));
    }

    /**
     * The keys sum to 2, selecting clearSmoothers.
     */
    public final void clear() {
        Object[] registers = {this};
        dispatch(registers, 196530051, -196530049, System.identityHashCode(registers[0]));
    }

    /**
     * Resets the left, top, right and bottom smoothers in that order by calling
     * SmoothedValue.dispatch with keys summing to 2, its clearState branch. The branch taken
     * depends on the parity of (stateBase + 113) % 128; for example, stateBase 1 gives 114, which
     * is even. After the reset, each edge's next update starts fresh from its new input.
     */
    private static Object clearSmoothers(Object[] args) {
        BoundsSmoother boundsSmoother = (BoundsSmoother) args[0];
        stateIndex = (stateBase + 113) % 128;
        if (stateIndex % 2 == 0) {
            SmoothedValue smoothedValue = boundsSmoother.leftSmoother;
            Object[] registers = {smoothedValue};
            SmoothedValue.dispatch(registers, 1567542075, -1567542073, System.identityHashCode(registers[0]));
            SmoothedValue smoothedValue2 = boundsSmoother.topSmoother;
            Object[] registers2 = {smoothedValue2};
            SmoothedValue.dispatch(registers2, 1567542075, -1567542073, System.identityHashCode(registers2[0]));
            SmoothedValue smoothedValue3 = boundsSmoother.rightSmoother;
            Object[] registers3 = {smoothedValue3};
            SmoothedValue.dispatch(registers3, 1567542075, -1567542073, System.identityHashCode(registers3[0]));
            SmoothedValue smoothedValue4 = boundsSmoother.bottomSmoother;
            Object[] registers4 = {smoothedValue4};
            SmoothedValue.dispatch(registers4, 1567542075, -1567542073, System.identityHashCode(registers4[0]));
            return null;
        } else {
            SmoothedValue smoothedValue5 = boundsSmoother.leftSmoother;
            Object[] registers5 = {smoothedValue5};
            SmoothedValue.dispatch(registers5, 1567542075, -1567542073, System.identityHashCode(registers5[0]));
            SmoothedValue smoothedValue6 = boundsSmoother.topSmoother;
            Object[] registers6 = {smoothedValue6};
            SmoothedValue.dispatch(registers6, 1567542075, -1567542073, System.identityHashCode(registers6[0]));
            SmoothedValue smoothedValue7 = boundsSmoother.rightSmoother;
            Object[] registers7 = {smoothedValue7};
            SmoothedValue.dispatch(registers7, 1567542075, -1567542073, System.identityHashCode(registers7[0]));
            SmoothedValue smoothedValue8 = boundsSmoother.bottomSmoother;
            Object[] registers8 = {smoothedValue8};
            SmoothedValue.dispatch(registers8, 1567542075, -1567542073, System.identityHashCode(registers8[0]));
            throw null;
        }
    }

    // Picks the operation from the sum of the two keys; the hash is not used
    public static Object dispatch(Object[] args, int key, int offset, int hash) {
        switch (key + offset) {
            case 1:
                BoundsSmoother boundsSmoother2 = (BoundsSmoother) args[0];
                // Narrows each cached double to a float through ArrayConverter.toFloat for the
                // RectF constructor. A new RectF is built on each call, so changes the caller
                // makes to it do not reach the cached fields.
                RectF rectF = new RectF(ArrayConverter.toFloat(boundsSmoother2.left), ArrayConverter.toFloat(boundsSmoother2.top), ArrayConverter.toFloat(boundsSmoother2.right), ArrayConverter.toFloat(boundsSmoother2.bottom));
                stateBase = (stateIndex + 65) % 128;
                return rectF;
            case 2:
                return clearSmoothers(args);
            default:
                // On the update path, args[0] is the smoother and args[1] is the new rectangle.
                // spec must be non-null, because its edges are read directly.
                BoundsSmoother boundsSmoother = (BoundsSmoother) args[0];
                RectF spec = (RectF) args[1];
                stateBase = (stateIndex + 111) % 128;

                SmoothedValue smoothedValue = boundsSmoother.leftSmoother;
                Object[] registers = {Float.valueOf(spec.left)};
                // The edge float is boxed and passed to ArrayConverter.dispatch, and the result is
                // cast to Double. That value and the edge's smoother then go to
                // SmoothedValue.dispatch with keys summing to 1, its advance branch.
                Object[] registers2 = {smoothedValue, ((Double) ArrayConverter.dispatch(registers, -1420009650, 1420009653, (int) System.currentTimeMillis())).doubleValue()};
                SmoothedValue.dispatch(registers2, -429675590, 429675591, System.identityHashCode(smoothedValue));
                Object[] registers3 = {boundsSmoother.leftSmoother};
                // The Double returned by advance is discarded, and the level is read back through
                // keys summing to 0, which is readLevel. The same steps then repeat for top, right
                // and bottom, so an exception partway through leaves the earlier edges already
                // updated.
                boundsSmoother.left = ((Double) SmoothedValue.dispatch(registers3, -816585605, 816585605, System.identityHashCode(registers3[0]))).doubleValue();

                SmoothedValue smoothedValue2 = boundsSmoother.topSmoother;
                Object[] registers4 = {Float.valueOf(spec.top)};
                Object[] registers5 = {smoothedValue2, ((Double) ArrayConverter.dispatch(registers4, -1420009650, 1420009653, (int) System.currentTimeMillis())).doubleValue()};
                SmoothedValue.dispatch(registers5, -429675590, 429675591, System.identityHashCode(smoothedValue2));
                Object[] registers6 = {boundsSmoother.topSmoother};
                boundsSmoother.top = ((Double) SmoothedValue.dispatch(registers6, -816585605, 816585605, System.identityHashCode(registers6[0]))).doubleValue();

                SmoothedValue smoothedValue3 = boundsSmoother.rightSmoother;
                Object[] registers7 = {Float.valueOf(spec.right)};
                Object[] registers8 = {smoothedValue3, ((Double) ArrayConverter.dispatch(registers7, -1420009650, 1420009653, (int) System.currentTimeMillis())).doubleValue()};
                SmoothedValue.dispatch(registers8, -429675590, 429675591, System.identityHashCode(smoothedValue3));
                Object[] registers9 = {boundsSmoother.rightSmoother};
                boundsSmoother.right = ((Double) SmoothedValue.dispatch(registers9, -816585605, 816585605, System.identityHashCode(registers9[0]))).doubleValue();

                SmoothedValue smoothedValue4 = boundsSmoother.bottomSmoother;
                Object[] registers10 = {Float.valueOf(spec.bottom)};
                Object[] registers11 = {smoothedValue4, ((Double) ArrayConverter.dispatch(registers10, -1420009650, 1420009653, (int) System.currentTimeMillis())).doubleValue()};
                SmoothedValue.dispatch(registers11, -429675590, 429675591, System.identityHashCode(smoothedValue4));
                Object[] registers12 = {boundsSmoother.bottomSmoother};
                boundsSmoother.bottom = ((Double) SmoothedValue.dispatch(registers12, -816585605, 816585605, System.identityHashCode(registers12[0]))).doubleValue();

                stateIndex = (stateBase + 3) % 128;
                return null;
        }
    }
}
