package com.jallelor.sdk.core.format;

import java.util.Locale;

/**
 * Formats the numbers of the face analysis' debug lines: the sum of the first two keys picks the
 * form, 1 with three decimals (the depth estimate), any other with two.
 */
public final class ValueFormatter {
    private ValueFormatter() {
    }

    public static Object dispatch(Object[] args, int a, int b, int c) {
        double value = ((Number) args[0]).doubleValue();
        return String.format(Locale.US, a + b == 1 ? "%.3f" : "%.2f", value);
    }
}
