package com.jallelor.sdk.core.util;

/**
 * Number conversions for the smoothers.
 */
public final class ArrayConverter {

    private ArrayConverter() {
    }

    public static float toFloat(double value) {
        return (float) value;
    }

    /** Every key widens the Float in args[0] to a Double. */
    public static Object dispatch(Object[] args, int key, int offset, int noise) {
        return ((Float) args[0]).doubleValue();
    }
}
