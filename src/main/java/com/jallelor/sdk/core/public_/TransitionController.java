package com.jallelor.sdk.core.public_;

public final class TransitionController {
    // Counters that drive the opaque branch predicates below.
    private static int flowKey;
    private static int flowState = 1;

    /**
     * -1 means no value is known, and rebuildAnimation then falls back to longDuration.
     */
    private long lastUpdateTime = -1L;
    private final float[] fromValues;
    private final float[] toValues;
    private final long shortDuration;
    private final long longDuration;
    /**
     * Replaced on every reset and updateAnimation; earlier animation objects are simply dropped.
     */
    private FloatArrayLerp animation;

    public TransitionController(float[] fromValues, float[] toValues) {
        this.fromValues = fromValues;
        this.toValues = toValues;

        this.shortDuration = 1000L;
        this.longDuration = 1200L;

        // Created unstarted with toValues as start and fromValues as end, the same direction reset
        // uses, so getValues returns toValues until an animation is started.
        this.animation = new FloatArrayLerp(shortDuration, toValues, fromValues);
    }

    /**
     * Stores the last known transition duration; {@link #updateAnimation()} derives the duration of the next animation from it.
     *
     * @param lastUpdateTime the last known transition duration, or -1 if none is known
     */
    public final void setLastUpdateTime(long lastUpdateTime) {
        Object[] objArr = new Object[2];
        objArr[0] = this;
        objArr[1] = Long.valueOf(lastUpdateTime);
        dispatchTransition(objArr, 1207702377, -1207702375, System.identityHashCode(this));
    }

    /**
     * Replaces the animation with a short one running from the target values back to the start values and starts it.
     */
    public final void reset() {
        dispatchTransition(new Object[]{this}, 647584457, -647584454, System.identityHashCode(this));
    }

    private static Object rebuildAnimation(Object[] args) {
        TransitionController transitionController = (TransitionController) args[0];
        flowState = (flowKey + 0x41) % 128;
        long lastUpdateTime = transitionController.lastUpdateTime;
        if (lastUpdateTime != -1L) {
            // Scales the stored value by 15/80 in integer math, multiplying first so small inputs
            // are not truncated early: 800 gives 800 * 15 / 80 = 150 ms. Very large inputs can
            // overflow the multiplication.
            long duration = lastUpdateTime * 15L / 80L;
            transitionController.animation = new FloatArrayLerp(duration, transitionController.fromValues, transitionController.toValues);
            System.identityHashCode(transitionController);
            System.identityHashCode(transitionController);
        } else {
            // With no stored value, the 1200 ms longDuration applies.
            transitionController.animation = new FloatArrayLerp(transitionController.longDuration, transitionController.fromValues, transitionController.toValues);
            flowState = (flowKey + 0x75) % 128;
        }
        Object[] objArr = new Object[1];
        objArr[0] = transitionController.animation;
        // Starts the new animation right away through the same key set start() uses, so its timing
        // begins at this call.
        AnimatedValue.dispatch(objArr, -1615556830, 1615556831, System.identityHashCode(objArr[0]));
        int nextKey = flowState + 27;
        flowKey = nextKey % 128;
        if (nextKey % 2 != 0) {
            int trap = 23 / 0;
        }
        return null;
    }

    private static Object currentValues(Object[] args) {
        TransitionController transitionController = (TransitionController) args[0];
        int nextState = flowKey + 0x35;
        flowState = nextState % 128;
        FloatArrayLerp animation = transitionController.animation;
        if (nextState % 2 == 0) {
            AnimatedValue.dispatch(new Object[]{animation}, -1128193895, 1128193895, System.identityHashCode(animation));
            throw null;
        }
        // Reads through the same key set getValue() uses, so the result is startValue before the
        // animation starts, or a fresh interpolated array afterwards.
        float[] invokeAnimation = (float[]) AnimatedValue.dispatch(new Object[]{animation}, -1128193895, 1128193895, System.identityHashCode(animation));
        flowKey = (flowState + 0x77) % 128;
        return invokeAnimation;
    }

    public final float[] getValues() {
        return (float[]) dispatchTransition(new Object[]{this}, -455330156, 455330156, System.identityHashCode(this));
    }

    /**
     * Starts a new animation from the start values to the target values, timed from the last update time when one is known.
     */
    public final void updateAnimation() {
        dispatchTransition(new Object[]{this}, 951653481, -951653480, System.identityHashCode(this));
    }

    public static Object dispatchTransition(Object[] args, int key, int mask, int salt) {
        int notMask = ~mask;
        int notSalt = ~salt;
        int either = ~(notMask | key) | ~(notMask | notSalt) | ~(notSalt | key);
        int notKey = ~key;
        // Mixed boolean-arithmetic selector choosing the operation
        int op = key * -589 + mask * 591 + (~(salt | (notKey | mask)) | either) * 590 + either * -1180
                + (~(notKey | notSalt) | ~(mask | notSalt)) * 590;
        // Case 1 rebuilds and starts the forward animation, case 2 stores the long from args[1],
        // case 3 installs and starts the short reverse animation, and any other value reads the
        // current values.
        switch (op) {
            case 1:
                return rebuildAnimation(args);
            case 2: {
                TransitionController transitionController = (TransitionController) args[0];
                long j = ((Number) args[1]).longValue();
                int nextKey = (flowState + 0x7d) % 128;
                flowKey = nextKey;
                // Only stores the value; no animation is rebuilt until the forward rebuild runs.
                transitionController.lastUpdateTime = j;
                flowState = (nextKey + 0x4f) % 128;
                return null;
            }
            case 3: {
                Object[] objArr2 = new Object[1];
                TransitionController transitionController2 = (TransitionController) args[0];
                // Reverse direction, from toValues back to fromValues over shortDuration (1000
                // ms).
                FloatArrayLerp lerp = new FloatArrayLerp(transitionController2.shortDuration, transitionController2.toValues, transitionController2.fromValues);
                transitionController2.animation = lerp;
                objArr2[0] = lerp;
                AnimatedValue.dispatch(objArr2, -1615556830, 1615556831, System.identityHashCode(lerp));
                flowState = (flowKey + 0x15) % 128;
                return null;
            }
            default:
                return currentValues(args);
        }
    }
}
