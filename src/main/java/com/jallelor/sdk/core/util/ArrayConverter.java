package com.jallelor.sdk.core.util;

import android.hardware.SensorManager;

/**
 * Number conversions for the smoothers.
 */
public final class ArrayConverter {

    /** How a rect is mapped from one space into another: FIT keeps its aspect and fits it whole. */
    public enum MetricsSource {
        FIT
    }

    private ArrayConverter() {
    }

    public static float toFloat(double value) {
        return (float) value;
    }

    /** A rotation vector's reading as its unit quaternion (w, x, y, z). */
    public static float[] convert(float[] rotationVector) {
        float[] quaternion = new float[4];
        SensorManager.getQuaternionFromVector(quaternion, rotationVector);
        return quaternion;
    }

    /** Every key widens the Float in args[0] to a Double. */
    public static Object dispatch(Object[] args, int key, int offset, int noise) {
        return ((Float) args[0]).doubleValue();
    }
}
