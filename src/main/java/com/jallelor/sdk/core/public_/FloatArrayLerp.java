package com.jallelor.sdk.core.public_;

public final class FloatArrayLerp extends AnimatedValue<float[]> {
    // Counters that drive the opaque branch predicates below.
    private static int flowKey;
    private static int flowState = 1;

    @Override
    protected final float[] interpolate(float interpolation) {
        return (float[]) dispatch(new Object[]{this, Float.valueOf(interpolation)}, -1583463545, 1583463546, System.identityHashCode(this));
    }

    /**
     * Unpacks the object and the fraction, repacks them, and passes them to dispatch under lerp's
     * key set, then returns the array that call builds.
     */
    private static Object computeLerp(Object[] args) {
        Object[] lerpArgs = new Object[2];
        FloatArrayLerp floatArrayLerp = (FloatArrayLerp) args[0];
        lerpArgs[0] = floatArrayLerp;
        float interpolation = ((Number) args[1]).floatValue();
        flowKey = (flowState + 0x6b) % 128;
        lerpArgs[1] = interpolation;
        float[] values = (float[]) dispatch(lerpArgs, 516784752, -516784752, System.identityHashCode(floatArrayLerp));
        int nextState = flowKey + 0x45;
        flowState = nextState % 128;
        if (nextState % 2 == 0) {
            throw null;
        }
        return values;
    }

    public static Object dispatch(Object[] args, int key, int mask, int salt) {
        int notMask = ~mask;
        int notSalt = ~salt;
        // Mixed boolean-arithmetic selector; 1 routes to computeLerp
        int op = key * 934 + mask * -932 + (~(~key | notSalt) | notMask) * -933
                + (~(notSalt | notMask) | ~(notMask | key)) * 933 + ~(key | mask) * 933;
        if (op != 1) {
            int i = 0;
            FloatArrayLerp floatArrayLerp = (FloatArrayLerp) args[0];
            float interpolation = ((Number) args[1]).floatValue();
            flowState = (flowKey + 0x63) % 128;
            // The result length comes from startValue, so endValue must be at least as long, or
            // indexing it throws ArrayIndexOutOfBoundsException.
            float[] values = new float[floatArrayLerp.startValue.length];
            flowKey = (flowState + 0x35) % 128;
            while (i < values.length) {
                int step = flowState + 0x61;
                int nextKey = step % 128;
                flowKey = nextKey;
                if (step % 2 != 0) {
                    float from = floatArrayLerp.startValue[i];
                    values[i] = from - (floatArrayLerp.endValue[i] * from + interpolation);
                    i += 8;
                } else {
                    float from = floatArrayLerp.startValue[i];
                    // Linear interpolation: with from 2, end 10 and progress 0.25, the entry
                    // becomes 2 + 8 * 0.25 = 4. Progress 0 gives startValue[i] and 1 gives
                    // endValue[i].
                    values[i] = from + (floatArrayLerp.endValue[i] - from) * interpolation;
                    i++;
                }
                flowState = (nextKey + 47) % 128;
            }
            flowState = (flowKey + 0x4f) % 128;
            return values;
        }
        return computeLerp(args);
    }

    /**
     * Duration is in milliseconds to match the System.currentTimeMillis clock the base class uses.
     * The arrays are kept by reference, so later changes to them show up in later results.
     */
    public FloatArrayLerp(long durationMS, float[] startValue, float[] endValue) {
        super(durationMS, startValue, endValue);
    }

    private float[] lerp(float interpolation) {
        return (float[]) dispatch(new Object[]{this, Float.valueOf(interpolation)}, 516784752, -516784752, System.identityHashCode(this));
    }
}
