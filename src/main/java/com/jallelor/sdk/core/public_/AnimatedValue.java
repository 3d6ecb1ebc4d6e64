/*
 * Holds a start value, an end value and a duration, and produces a value that changes over time
 * between them. start() records the wall-clock start time. getValue() returns startValue until
 * then, and afterwards passes the elapsed fraction, clamped to at most 1, to the subclass's
 * interpolate. Both public methods go through the static dispatch method, which picks the
 * operation from its integer arguments and reads the target object from args[0].
 */
package com.jallelor.sdk.core.public_;

public abstract class AnimatedValue<T> {
    // Counters that drive the opaque branch predicates below.
    private static int flowKey;
    private static int flowState = 1;

    /**
     * -1 marks an animation that has not been started; starting it overwrites this with
     * System.currentTimeMillis().
     */
    private long startTime = -1L;
    private final long duration;
    final T startValue;
    final T endValue;

    protected abstract T interpolate(float progress);

    @SuppressWarnings("unchecked")
    public final T getValue() {
        return (T) dispatch(new Object[]{this}, -1128193895, 1128193895, System.identityHashCode(this));
    }

    public static Object dispatch(Object[] args, int key, int mask, int salt) {
        int notMask = ~mask;
        int notSalt = ~salt;
        // Mixed boolean-arithmetic selector; 1 starts the animation, anything else reads the current value
        if (key * 50 + mask * -97 + (~(notMask | notSalt) | ~(notMask | key)) * 98
                + (~(notSalt | ~key) | notMask | ~(key | salt)) * -49
                + (~(key | mask) | ~(salt | notMask)) * 49 != 1) {
            AnimatedValue<?> animatedValue = (AnimatedValue<?>) args[0];
            int state = flowState;
            flowKey = (state + 0x35) % 128;
            if (animatedValue.startTime == -1L) {
                int nextKey = flowKey = (state + 0x39) % 128;
                Object startValue = animatedValue.startValue;
                flowState = (nextKey + 107) % 128;
                return startValue;
            }
            // Elapsed time is capped at duration, so progress stops at 1: with duration 1000, 250
            // ms elapsed gives 0.25 and 1500 ms gives 1000 / 1000 = 1.0. A duration of 0 divides 0
            // by 0 in float math and gives NaN.
            Object value = animatedValue.interpolate((float) Math.min(System.currentTimeMillis() - animatedValue.startTime, animatedValue.duration) / animatedValue.duration);
            flowKey = (flowState + 0x23) % 128;
            return value;
        }
        AnimatedValue<?> animatedValue = (AnimatedValue<?>) args[0];
        flowKey = (flowState + 0x4b) % 128;
        animatedValue.startTime = System.currentTimeMillis();
        flowState = (flowKey + 0x65) % 128;
        return null;
    }

    /**
     * Package-private, so only subclasses in this package can create instances; the start and end
     * references are stored as given.
     */
    AnimatedValue(long durationMS, T startValue, T endValue) {
        this.duration = durationMS;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public final void start() {
        dispatch(new Object[]{this}, -1615556830, 1615556831, System.identityHashCode(this));
    }
}
