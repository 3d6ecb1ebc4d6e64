package com.jallelor.sdk.core.session3;

import java.util.Locale;

public final class DoubleFormatter {
    private static int state;
    private static int nextState = 1;

    // Picks the formatter from the opaque selector arguments.
    public static Object dispatch(Object[] args, int i, int i1, int i2) {
        int i3 = ~(~i1 | i);
        int i4 = ~(i | i2);
        if (i * 659 + i1 * -657 + (~(~i | i1) | i3 | i4) * -658 + i3 * 658 + (i4 | i3) * 658 != 1) {
            return formatValue(args);
        }
        return formatNearOne(args);
    }

    static String formatDoubleAsString(Double d) {
        return (String) dispatch(new Object[]{d}, -732890917, 732890917, (int) System.currentTimeMillis());
    }

    public static String formatDouble(Double d) {
        return (String) dispatch(new Object[]{d}, -293262017, 293262018, (int) System.currentTimeMillis());
    }

    private static Object formatValue(Object[] args) {
        Double d = (Double) args[0];
        int i = state;
        int i1 = i & 9;
        int i2 = -(-(i | 9));
        nextState = (((i1 | i2) << 1) - (i1 ^ i2)) % 128;
        if (d == null) {
            i += 51;
            nextState = i % 128;
            d = -1.0;
            int i3 = nextState;
            int i4 = i3 & 1;
            state = (((i3 | 1) & ~i4) + (i4 << 1)) % 128;
        }
        String format = String.format(Locale.getDefault(), "", d);
        int i3 = state;
        int i4 = (i3 ^ 0x67 | i3 & 0x67) << 1;
        int i5 = -(~i3 & 0x67 | i3 & ~0x67);
        int i6 = (i4 & i5) + (i5 | i4);
        nextState = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return format;
    }

    private static Object formatNearOne(Object[] args) {
        Number number = (Double) args[0];
        int i = state;
        int i1 = (i & 0xc) + (i | 0xc);
        nextState = (~i1 + (i1 << 1)) % 128;
        if (number == null) {
            int i2 = i & 0x69;
            nextState = (i2 - ~(i ^ 0x69 | i2) - 1) % 128;
            number = 0.0;
            nextState = (state + 19) % 128;
        }
        if (Math.abs(number.doubleValue() - 1.0) < 0.1) {
            int i2 = state;
            int i3 = i2 & 0x2f;
            int i4 = ((i2 | 0x2f) & ~i3) + (i3 << 1);
            int i5 = i4 % 128;
            nextState = i5;
            if (i4 % 2 == 0) {
                throw null;
            }
            i5 += 43;
            state = i5 % 128;
            if (i5 % 2 != 0) {
                int i6 = 62 / 0;
            }
            return "";
        }
        int i2 = nextState;
        int i3 = i2 & 0x73;
        state = (((i2 ^ 0x73 | i3) << 1) - ((i2 | 0x73) & ~i3)) % 128;
        return "";
    }
}
