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

    /**
     * A rotation vector's reading as its unit quaternion, vector part first (x, y, z, w): the
     * motion record sends a sample's first three values as its x, y and z.
     */
    public static float[] convert(float[] rotationVector) {
        float[] quaternion = new float[4];
        SensorManager.getQuaternionFromVector(quaternion, rotationVector);
        return new float[] {quaternion[1], quaternion[2], quaternion[3], quaternion[0]};
    }

    /** Every key widens the Float in args[0] to a Double. */
    public static Object dispatch(Object[] args, int key, int offset, int noise) {
        return ((Float) args[0]).doubleValue();
    }
}
