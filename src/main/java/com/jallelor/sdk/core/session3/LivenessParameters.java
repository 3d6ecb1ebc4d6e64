/*
 * Holds one fixed set of liveness-check tuning values (timing, frame counts, target distances and
 * size ratios, weights, pause settings) and hands each one out through a single static dispatcher.
 * Every public getter wraps this object in a one-element array and calls call with a
 * selector/offset pair plus its identity hash; call picks a case from selector + offset and reads
 * the matching field. The reading paths update two static counters that all instances share, and
 * most of them throw when a counter sum has the wrong parity. So whether a getter returns or
 * throws depends on the order of every earlier getter call in the process.
 */
package com.jallelor.sdk.core.session3;

import com.jallelor.sdk.core.util.DoubleVector;

import java.util.Arrays;

public final class LivenessParameters {
    private final double locoUpdateInterval;
    private final int frameCount, frameSelectionWindow, maximumMotionUpdatesPerCheckpoint;
    /**
     * Three default weights; the constructor does not fall back to this array, so callers must
     * pass their own weightsVector.
     */
    public static final double[] defaultWeights = {1.0, 1.0, 1.3};
    /**
     * The constructor stores the caller's array reference as given; a null array makes
     * getWeightsVector throw NullPointerException at weights.length.
     */
    private final double[] weightsVector;
    private final double finalDistanceFromTarget, finalSizeRatio, vectorProgressScale, finalSizeErrorFromTarget;
    private final double largeFaceThreshold, faceOffset, minLargerTarget, maxSmallerTarget,cropRectScale;
    private final boolean enableLongerLAPause;
    private final int durationOfPause;

    // Counters stepped on every access; the parity checks on them guard trap branches.
    private static int stateIndex = 1;
    /**
     * This works out to (1 + 124 - 1) % 128 = 124; with stateIndex = 1, these starting values
     * drive the worked examples below. Every later update is a non-negative sum taken % 128, so
     * both counters stay within 0..127.
     */
    private static int stateSeed = (1 - -124 - 1) % 128;

    /**
     * Central dispatcher: args[0] must be a LivenessParameters or the cast throws
     * ClassCastException. Each case's boxed return type must match the cast in its public getter
     * (Double, Integer, Float, Boolean, double[], DoubleVector, String), or that getter throws
     * ClassCastException. Any sum outside 1..17 falls to default. For example, getWeightsWrapper
     * passes -1897590081 + 1897590081 = 0.
     */
    public static Object call(Object[] args, int selector, int offset, int identityHash) {
        int notHash = ~identityHash;
        // Evaluates to selector + offset.
        switch (selector * 221 + offset * -219 + (~(~selector | ~offset) | ~(notHash | selector | offset)) * 220
                + (~(notHash | offset) | selector) * -440 + (selector | offset | identityHash) * 220) {
            case 1:
                return getDurationOfPauseValue(args);
            case 2:
                return getFinalSizeRatioValue(args);
            // Case 3 (minLargerTarget) assigns stateIndex twice; only the second value, (seed +
            // 55) % 128, is left behind. No parity check here, so this case never throws once the
            // cast succeeds.
            case 3: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int seed = stateSeed;
                stateIndex = (seed + 123) % 128;
                double minLargerTarget = parameters.minLargerTarget;
                stateIndex = (seed + 55) % 128;
                return minLargerTarget;
            }
            // Case 4 (frameSelectionWindow) has the same pattern as case 3 but leaves stateSeed at
            // (stateIndex + 29) % 128.
            case 4: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int index = stateIndex;
                stateSeed = (index + 101) % 128;
                int frameSelectionWindow = parameters.frameSelectionWindow;
                stateSeed = (index + 29) % 128;
                return frameSelectionWindow;
            }
            case 5:
                return toStringValue(args);
            case 6:
                return getFinalDistanceFromTargetValue(args);
            case 7:
                return getFaceOffsetValue(args);
            case 8:
                return getMaxSmallerTargetValue(args);
            case 9:
                return isEnableLongerLAPauseFlag(args);
            case 10:
                return getFrameCountValue(args);
            // Case 11 (largeFaceThreshold) leaves stateIndex at (stateSeed + 119) % 128 and does
            // not throw.
            case 11: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int seed = stateSeed;
                stateIndex = (seed + 99) % 128;
                double largeFaceThreshold = parameters.largeFaceThreshold;
                stateIndex = (seed + 119) % 128;
                return largeFaceThreshold;
            }
            case 12: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                // Opaque check on the identity hash; it always takes the full copy.
                int hash = System.identityHashCode(parameters);
                int left = (hash | 0x8004128c | 0x26682050) * 397
                        + ((hash & 0x9997df8f) | 0x8004128c | (hash & 0xc00412ac)) * -397 + 0xd06a73ee + 0x79af3ce4;
                int secondHash = System.identityHashCode(parameters);
                int right = ((secondHash & ~0x79468d76) | 0x4880081 | (secondHash & ~0xca31fb4e)) * -1136 + 0x917ffea
                        + ((0x79468d76 & secondHash & 0xca31fb4e) | (~secondHash & ~(0x79468d76 & 0xca31fb4e))) * -568
                        + (((~secondHash & ~0xfb77ff7e) | (secondHash & (0x79468d76 | 0xca31fb4e))) * 568 + 1);
                double[] copy;
                if (left <= right - 1) {
                    double[] weights = parameters.weightsVector;
                    copy = new double[weights.length];
                    System.arraycopy(weights, 1, copy, 1, weights.length);
                } else {
                    double[] weights = parameters.weightsVector;
                    copy = new double[weights.length];
                    System.arraycopy(weights, 0, copy, 0, weights.length);
                }
                // The counter step comes after the copy, so a failed copy leaves stateSeed
                // unchanged.
                stateSeed = (stateIndex + 97) % 128;
                return copy;
            }
            case 13:
                return getLocoUpdateIntervalAsFloat(args);
            case 14:
                return getVectorProgressScaleValue(args);
            case 15:
                return getCropRectScaleValue(args);
            case 16:
                return getFinalSizeErrorValue(args);
            // Case 17: stateSeed becomes (stateIndex + 35) % 128, and stateIndex is then stepped
            // from that new value.
            case 17: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                int next = stateSeed = (stateIndex + 35) % 128;
                int maximumMotionUpdatesPerCheckpoint = parameters.maximumMotionUpdatesPerCheckpoint;
                stateIndex = (next + 73) % 128;
                return maximumMotionUpdatesPerCheckpoint;
            }
            // Sum 0 from getWeightsWrapper lands here; the field array is passed straight to the
            // DoubleVector constructor.
            default: {
                LivenessParameters parameters = (LivenessParameters) args[0];
                DoubleVector weights = new DoubleVector(parameters.weightsVector);
                stateIndex = (stateSeed + 85) % 128;
                return weights;
            }
        }
    }


    /**
     * 1008119762 + -1008119747 = 15, so this routes to getCropRectScaleValue.
     */
    public final double getCropRectScale() {
        return ((Double) call(new Object[]{this}, 1008119762, -1008119747, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Assigns each argument to its field without range or null checks; any validation must happen
     * in callers.
     */
    public LivenessParameters(double locoUpdateInterval, int frameCount, double finalDistanceFromTarget, double finalSizeRatio,
                              double[] weightsVector, double vectorProgressScale, double finalSizeErrorFromTarget,
                              double largeFaceThreshold, int frameSelectionWindow, int maximumMotionUpdatesPerCheckpoint,
                              double faceOffset, double minLargerTarget, double maxSmallerTarget, double cropRectScale, boolean enableLongerLAPause,
                              int durationOfPause) {
        this.locoUpdateInterval = locoUpdateInterval;
        this.frameCount = frameCount;
        this.finalDistanceFromTarget = finalDistanceFromTarget;
        this.finalSizeRatio = finalSizeRatio;
        this.weightsVector = weightsVector;
        this.vectorProgressScale = vectorProgressScale;
        this.finalSizeErrorFromTarget = finalSizeErrorFromTarget;
        this.largeFaceThreshold = largeFaceThreshold;
        this.frameSelectionWindow = frameSelectionWindow;
        this.maximumMotionUpdatesPerCheckpoint = maximumMotionUpdatesPerCheckpoint;
        this.faceOffset = faceOffset;
        this.minLargerTarget = minLargerTarget;
        this.maxSmallerTarget = maxSmallerTarget;
        this.cropRectScale = cropRectScale;
        this.enableLongerLAPause = enableLongerLAPause;
        this.durationOfPause = durationOfPause;
    }

    /**
     * Reached through case 1. next = stateSeed + 109; an even next throws NullPointerException
     * after the field has already been read. On a fresh class, 124 + 109 = 233 is odd, so it
     * returns and leaves stateIndex at 233 % 128 = 105.
     */
    private static Object getDurationOfPauseValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int next = stateSeed + 109;
        stateIndex = next % 128;
        int parity = next % 2;
        int durationOfPause = parameters.durationOfPause;
        if (parity == 0) {
            throw null;
        }
        return durationOfPause;
    }

    /**
     * Case 7. Throws ArithmeticException when stateIndex + 65 is odd. Fresh: 1 + 65 = 66 is even,
     * so seed is 66, then 66 + 20 - 1 = 85 becomes stateIndex. Since 85 is odd, faceOffset is
     * returned.
     */
    private static Object getFaceOffsetValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int next = stateIndex + 65;
        int seed = next % 128;
        stateSeed = seed;
        double faceOffset;
        if (next % 2 != 0) {
            faceOffset = parameters.faceOffset;
            int trap = 5 / 0;
        } else {
            faceOffset = parameters.faceOffset;
        }
        seed += 20;
        int index = seed - 1;
        stateIndex = index % 128;
        if (index % 2 == 0) {
            int trap = 57 / 0;
            return faceOffset;
        }
        return faceOffset;
    }

    /**
     * Case 8. Throws NullPointerException when stateSeed + 111 is even. Fresh: 124 + 111 = 235 is
     * odd, so maxSmallerTarget is returned and stateIndex becomes 107.
     */
    private static Object getMaxSmallerTargetValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int next = stateSeed + 111;
        stateIndex = next % 128;
        if (next % 2 == 0) {
            double maxSmallerTarget = parameters.maxSmallerTarget;
            throw null;
        }
        return parameters.maxSmallerTarget;
    }

    /**
     * Case 13. The double field is narrowed to float, so precision beyond float is lost (0.1 comes
     * back as about 0.100000001). Throws ArithmeticException when stateIndex + 73 is odd.
     */
    private static Object getLocoUpdateIntervalAsFloat(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int index = stateIndex;
        int next = index + 73;
        stateSeed = next % 128;
        float locoUpdateInterval;
        if (next % 2 != 0) {
            locoUpdateInterval = (float) parameters.locoUpdateInterval;
            int trap = 40 / 0;
        } else {
            locoUpdateInterval = (float) parameters.locoUpdateInterval;
        }
        // This overwrites the stateSeed written at the top. Fresh: the top write is 74, but
        // stateSeed ends as (1 + 29) % 128 = 30.
        index += 29;
        stateSeed = index % 128;
        return locoUpdateInterval;
    }

    /**
     * Case 14. Throws ArithmeticException when seed + 59 is even. Fresh: seed = (1 + 99) % 128 =
     * 100, and 100 + 59 = 159 is odd, so it returns and stateIndex becomes 31.
     */
    private static Object getVectorProgressScaleValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int seed = (stateIndex + 99) % 128;
        stateSeed = seed;
        double vectorProgressScale = parameters.vectorProgressScale;
        int next = seed + 59;
        stateIndex = next % 128;
        if (next % 2 == 0) {
            int trap = 75 / 0;
            return vectorProgressScale;
        }
        return vectorProgressScale;
    }

    /**
     * Case 6. Both stateSeed writes store (stateIndex + 13) % 128. An odd stateIndex + 13 throws
     * NullPointerException; fresh, 1 + 13 = 14 is even, so the value is returned.
     */
    private static Object getFinalDistanceFromTargetValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int index = stateIndex;
        stateSeed = (index + 13) % 128;
        double finalDistanceFromTarget = parameters.finalDistanceFromTarget;
        int next = index + 13;
        stateSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return finalDistanceFromTarget;
    }

    /**
     * Case 16. index = (124 + 5) % 128 = 1 on a fresh class, and next = 76 is even, so it returns.
     * An odd next throws NullPointerException.
     */
    private static Object getFinalSizeErrorValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int index = (stateSeed + 5) % 128;
        stateIndex = index;
        double finalSizeErrorFromTarget = parameters.finalSizeErrorFromTarget;
        int next = index + 75;
        stateSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return finalSizeErrorFromTarget;
    }

    /**
     * Case 5. The full string is built before the parity check, so a throw discards it.
     * Arrays.toString renders a null weights array as "null" rather than throwing.
     */
    private static Object toStringValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        String toString = "LivenessParameters{locoUpdateInterval=" + parameters.locoUpdateInterval + ", frameCount="
                + parameters.frameCount + ", finalDistanceFromTarget=" + parameters.finalDistanceFromTarget
                + ", finalSizeRatio=" + parameters.finalSizeRatio + ", weightsVector="
                + Arrays.toString(parameters.weightsVector) + ", vectorProgressScale="
                + parameters.vectorProgressScale + ", finalSizeErrorFromTarget="
                + parameters.finalSizeErrorFromTarget + ", largeFaceThreshold=" + parameters.largeFaceThreshold
                + ", frameSelectionWindow=" + parameters.frameSelectionWindow
                + ", maximumMotionUpdatesPerCheckpoint=" + parameters.maximumMotionUpdatesPerCheckpoint
                + ", faceOffset=" + parameters.faceOffset + ", minLargerTarget=" + parameters.minLargerTarget
                + ", maxSmallerTarget=" + parameters.maxSmallerTarget + ", cropRectScale="
                + parameters.cropRectScale + ", enableLongerLAPause=" + parameters.enableLongerLAPause
                + ", durationOfPause=" + parameters.durationOfPause + '}';

        // Fresh: 1 + 111 = 112 is even, so the string is returned and stateSeed becomes 112.
        int next = stateIndex + 111;
        stateSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return toString;
    }

    /**
     * Case 9. Throws NullPointerException when stateSeed + 63 is even. Fresh: 124 + 63 = 187 is
     * odd, so the flag is returned and stateIndex becomes 59.
     */
    private static Object isEnableLongerLAPauseFlag(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int next = stateSeed + 63;
        stateIndex = next % 128;
        int parity = next % 2;
        boolean enableLongerLAPause = parameters.enableLongerLAPause;
        if (parity == 0) {
            throw null;
        }
        return enableLongerLAPause;
    }

    /**
     * Case 2. Fresh: stateIndex = (124 + 9) % 128 = 5 and next = 86 is even, so it returns with
     * stateSeed 86. An odd next throws NullPointerException.
     */
    private static Object getFinalSizeRatioValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int index = stateIndex = (stateSeed + 9) % 128;
        double finalSizeRatio = parameters.finalSizeRatio;
        int next = index + 81;
        stateSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return finalSizeRatio;
    }

    /**
     * Case 10. Throws NullPointerException when stateSeed + 27 is even. Fresh: 151 is odd, so
     * frameCount is returned and stateIndex becomes 23.
     */
    private static Object getFrameCountValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int next = stateSeed + 27;
        stateIndex = next % 128;
        int parity = next % 2;
        int frameCount = parameters.frameCount;
        if (parity == 0) {
            throw null;
        }
        return frameCount;
    }

    /**
     * Case 15. Fresh: index = (124 + 115) % 128 = 111 and next = 200 is even, so it returns with
     * stateSeed 72. An odd next throws NullPointerException.
     */
    private static Object getCropRectScaleValue(Object[] args) {
        LivenessParameters parameters = (LivenessParameters) args[0];
        int index = (stateSeed + 115) % 128;
        stateIndex = index;
        double cropRectScale = parameters.cropRectScale;
        int next = index + 89;
        stateSeed = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return cropRectScale;
    }

    /**
     * Sum 12: returns a new array of the same length from case 12, not the stored field.
     */
    public final double[] getWeightsVector() {
        return (double[]) call(new Object[]{this}, -1924105492, 1924105504, System.identityHashCode(this));
    }

    /**
     * Sum 13; the float comes back boxed as Float from case 13.
     */
    public final float getLocoUpdateInterval() {
        return ((Float) call(new Object[]{this}, 1233636535, -1233636522, System.identityHashCode(this))).floatValue();
    }

    public final double getFinalSizeErrorFromTarget() {
        return ((Double) call(new Object[]{this}, -1903469168, 1903469184, System.identityHashCode(this)))
                .doubleValue();
    }

    public final double getMinLargerTarget() {
        return ((Double) call(new Object[]{this}, -1130293912, 1130293915, System.identityHashCode(this)))
                .doubleValue();
    }


    public final double getFinalSizeRatio() {
        return ((Double) call(new Object[]{this}, 1868604185, -1868604183, System.identityHashCode(this)))
                .doubleValue();
    }

    public final double getFinalDistanceFromTarget() {
        return ((Double) call(new Object[]{this}, 1075136243, -1075136237, System.identityHashCode(this)))
                .doubleValue();
    }

    public final double getLargeFaceThreshold() {
        return ((Double) call(new Object[]{this}, 604294112, -604294101, System.identityHashCode(this))).doubleValue();
    }

    public final double getFaceOffset() {
        return ((Double) call(new Object[]{this}, -1659795890, 1659795897, System.identityHashCode(this)))
                .doubleValue();
    }

    public final double getMaxSmallerTarget() {
        return ((Double) call(new Object[]{this}, 430277765, -430277757, System.identityHashCode(this))).doubleValue();
    }

    public final int getFrameCount() {
        return ((Integer) call(new Object[]{this}, -138160634, 138160644, System.identityHashCode(this))).intValue();
    }


    /**
     * Sum 0 falls to the default branch, which wraps the stored weights in a DoubleVector.
     */
    public final DoubleVector getWeightsWrapper() {
        return (DoubleVector) call(new Object[]{this}, -1897590081, 1897590081, System.identityHashCode(this));
    }

    public final int getDurationOfPause() {
        return ((Integer) call(new Object[]{this}, 461350662, -461350661, System.identityHashCode(this))).intValue();
    }

    public final int getMaximumMotionUpdatesPerCheckpoint() {
        return ((Integer) call(new Object[]{this}, -75365444, 75365461, System.identityHashCode(this))).intValue();
    }

    public final double getVectorProgressScale() {
        return ((Double) call(new Object[]{this}, 96591442, -96591428, System.identityHashCode(this))).doubleValue();
    }

    public final int getFrameSelectionWindow() {
        return ((Integer) call(new Object[]{this}, 565981506, -565981502, System.identityHashCode(this))).intValue();
    }

    public final boolean isEnableLongerLAPause() {
        // Sum 9; the Boolean from case 9 is auto-unboxed.
        return (Boolean) call(new Object[]{this}, -1152157930, 1152157939, System.identityHashCode(this));
    }

    @Override
    public final String toString() {
        // Sum 5 routes to toStringValue; like every getter, it also advances the shared counters.
        return (String) call(new Object[]{this}, 1449126714, -1449126709, System.identityHashCode(this));
    }
}
