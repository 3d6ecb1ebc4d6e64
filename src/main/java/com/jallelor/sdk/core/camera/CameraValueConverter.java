/*
 * Converts camera values to Double and builds a recentered, scaled Rect. Each public method packs
 * its arguments into an Object array and passes it to dispatch, with two fixed key values and the
 * current time truncated to int. Dispatch folds these into a selector and calls one private
 * handler. The handler unpacks the array by position and casts it, so the argument order set by
 * each public method must match what that handler reads. Every handler also writes a value derived
 * from seed into the shared static state field.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import com.jallelor.sdk.core.extends_.DispatchKey;

/**
 * Converts camera values to doubles and scales rectangles.
 */
public final class CameraValueConverter {

    /**
     * Holds the last seed-derived value taken modulo 128; Java's remainder keeps the dividend's
     * sign, so it lies between -127 and 127.
     */
    private static int state;

    /**
     * Input to the bit arithmetic each handler uses to pick a branch and update state.
     */
    private static int seed = 1;

    /**
     * Passes the characteristics as the only array element; the third key changes with the clock,
     * so dispatch's selector formula must yield the same handler whatever time it receives.
     */
    public static Float getFocalLength(CameraCharacteristics cameraCharacteristics) {
        return (Float) dispatch(new Object[]{cameraCharacteristics}, -226366365, 226366367, (int) System.currentTimeMillis());
    }

    /**
     * Passes the raw string unparsed; parsing, the "/" case and null handling all happen in the
     * handler that dispatch selects.
     */
    public static Double stringToDouble(String str) {
        return (Double) dispatch(new Object[]{str}, -624792279, 624792280, (int) System.currentTimeMillis());
    }

    /**
     * Passes the boxed Integer as the only array element; unboxing is left to the handler.
     */
    public static Double integerToDouble(Integer num) {
        return (Double) dispatch(new Object[]{num}, 2041695099, -2041695099, (int) System.currentTimeMillis());
    }

    /**
     * Passes the boxed Float as the only array element.
     */
    public static Double floatToDouble(Float num) {
        return (Double) dispatch(new Object[]{num}, -972256894, 972256897, (int) System.currentTimeMillis());
    }

    /**
     * The array order is rect first, then scale factor; computeScaledRect reads the elements in
     * exactly that order.
     */
    public static Rect scaleRect(Rect rect, Double scaleFactor) {
        return (Rect) dispatch(new Object[]{rect, scaleFactor}, -1060543746, 1060543750, (int) System.currentTimeMillis());
    }

    /**
     * Returns the first entry of the lens's available focal lengths as a Float, or ends at the
     * null-array path below.
     */
    private static Object readFocalLength(Object[] objArr) {
        CameraCharacteristics cameraCharacteristics = (CameraCharacteristics) objArr[0];
        // The parity of this seed-derived value selects one of the two branches, and both branches
        // perform the same lookup.
        int i = seed;
        int i1 = i ^ 0xb;
        int i2 = (i & 0xb | i1) << 1;
        int i3 = -i1;
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        state = i4 % 128;
        float[] focalLengths;
        Float focalLength;
        int i5;
        if (i4 % 2 != 0) {
            focalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            int unused = 78 / 0;
            if (focalLengths != null) {
                // The array is checked only for null, so an empty array makes index 0 throw
                // ArrayIndexOutOfBoundsException.
                focalLength = focalLengths[0];
                i5 = seed;
                state = (((i5 | 0x59) << 1) - (i5 ^ 0x59)) % 128;
                return focalLength;
            }
        } else {
            focalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            if (focalLengths != null) {
                focalLength = focalLengths[0];
                i5 = seed;
                state = (((i5 | 0x59) << 1) - (i5 ^ 0x59)) % 128;
                return focalLength;
            }
        }
        // Reached only when the characteristics hold no focal-length array.
        int i6 = seed;
        int i7 = ((i6 ^ 0x29 | i6 & 0x29) << 1) - (~i6 & 0x29 | i6 & ~0x29);
        state = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
        return null;
    }

    private static Object convertString(Object[] objArr) {
        String str = (String) objArr[0];
        int i = seed;
        int i1 = (i & 0x3e) + (i | 0x3e) - 1;
        state = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        // A null string never reaches parsing; this branch compares two values derived from clock
        // readings and returns null when the first does not exceed the second.
        if (str == null) {
            int i2 = (int) System.currentTimeMillis();
            int i3 = ~i2;
            int i4 = 0x9529a255 & i3 | 0x9529a255 ^ i3;
            int i5 = (i4 | ~i4) & ~i4;
            int i6 = ~(0x3a5e2c3b & i2 | 0x3a5e2c3b ^ i2);
            int i7 = i5 ^ i6;
            int i8 = i5 & i6;
            int i9 = (i8 & i7 | i7 ^ i8) * 1900;
            int i10 = 0x5270c33a & i9;
            int i11 = -(-(i9 ^ 0x5270c33a | i10));
            int i12 = ((i10 | i11) << 1) - (i11 ^ i10);
            int i13 = ~i2;
            int i14 = i3 & (i13 | i2);
            int i15 = i14 & 0xc5a1d3c4 | i14 ^ 0xc5a1d3c4;
            int i16 = (i15 | ~i15) & ~i15;
            int i17 = 0x6ad65daa & i2;
            int i18 = ~i17 & (0x6ad65daa | i2);
            int i19 = ~(i17 & i18 | i18 ^ i17);
            int i20 = (i16 & i19 | i16 ^ i19) * -950;
            int i21 = (i12 & i20) + (i20 | i12);
            int i22 = i13 & 0x6ad65daa;
            int i23 = (i13 | 0x6ad65daa) & ~i22;
            int i24 = ~(i22 & i23 | i23 ^ i22);
            int i25 = 0xc5a1d3c4 ^ i2;
            int i26 = i2 & 0xc5a1d3c4;
            int i27 = i26 & i25 | i25 ^ i26;
            int i28 = (i27 | ~i27) & ~i27;
            int i29 = ~i28 & i24 | ~i24 & i28;
            int i30 = i28 & i24;
            int i31 = (i30 & i29 | i29 ^ i30) * 950;
            int i32 = (i21 & i31) + (i31 | i21);
            int i33 = (int) System.currentTimeMillis();
            int i34 = ~i33;
            int i35 = ~(0x9c0d847e & i34 | 0x63f27b81 & i33 | 0x9c0d847e & i33);
            int i36 = i35 ^ 0xc058008;
            int i37 = i35 & 0xc058008;
            int i38 = (i37 & i36 | i36 ^ i37) * -502;
            int i39 = 0x83db7089 & i38;
            int i40 = -(-(i38 | 0x83db7089));
            int i41 = (i39 & i40) + (i40 | i39);
            int i42 = ~(0x9c0d847e ^ i34 | 0x9c0d847e & i34 | 0xf3282776) * -502;
            int i43 = i41 & i42;
            int i44 = ((i42 | i41) & ~i43) - ~-(-(i43 << 1)) - 1;
            int i45 = (~(i33 & 0xcd7d889 | (i34 & 0xcd7d889 | 0xf3282776 & i33)) | 0x9c0d847e) * 502;
            int i46 = i44 & i45;
            int i47 = -(-(i45 ^ i44 | i46));
            if (i32 > ((i46 | i47) << 1) - (i47 ^ i46)) {
                throw null;
            }
            return null;
        }
        // Strings containing a slash are not parsed here but handed to DispatchKey.dispatch with a
        // fresh DispatchKey as the first element; that call's result is unboxed to a primitive
        // double and then boxed again as a Double.
        if (str.contains("/")) {
            Object[] objArr2 = new Object[2];
            DispatchKey dispatchKey = new DispatchKey();
            objArr2[0] = dispatchKey;
            objArr2[1] = str;
            Double d2 = ((Double) DispatchKey.dispatch(objArr2, 644400973, -644400956, System.identityHashCode(dispatchKey))).doubleValue();
            int i2 = seed;
            int i3 = i2 & ~0x63 | ~i2 & 0x63;
            int i4 = -(-((i2 & 0x63) << 1));
            int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
            state = i5 % 128;
            if (i5 % 2 != 0) {
                int unused = 19 / 0;
            }
            return d2;
        }
        Double d;
        // Double.valueOf accepts forms such as "2.8", "1e3" and "NaN", and ignores surrounding
        // whitespace; for example, " 2.8 " yields 2.8.
        try {
            d = Double.valueOf(str);
        } catch (NumberFormatException unused) {
            return null;
        }
        int i2 = seed;
        int i3 = (i2 ^ 0xb | i2 & 0xb) << 1;
        int i4 = -(~i2 & 0xb | i2 & ~0xb);
        state = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
        return d;
    }

    private static Object convertInt(Object[] objArr) {
        Number number = (Integer) objArr[0];
        int i = seed;
        int i1 = (i ^ 0x71) + ((i & 0x71) << 1);
        state = i1 % 128;
        // The labelled block skips the null path by breaking out once the Integer is known to be
        // non-null; a null input falls through to the seed-derived branch below.
        nullCheck: {
            if (i1 % 2 != 0) {
                int unused = 80 / 0;
                if (number != null) {
                    break nullCheck;
                }
            } else if (number != null) {
                break nullCheck;
            }
            int i2 = i & 0x4f;
            int i3 = ~i2 & (i | 0x4f);
            int i4 = -(-(i2 << 1));
            int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
            state = i5 % 128;
            if (i5 % 2 != 0) {
                throw null;
            }
            return null;
        }
        Double d;
        try {
            // Every int widens to double exactly; for example, 42 becomes 42.0.
            d = (double) number.intValue();
        } catch (NumberFormatException unused) {
            return null;
        }
        int i2 = seed;
        int i3 = i2 & ~0x7d | ~i2 & 0x7d;
        int i4 = -(-((i2 & 0x7d) << 1));
        state = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
        return d;
    }

    private static Object convertFloat(Object[] objArr) {
        Number number = (Float) objArr[0];
        int i = seed;
        int i1 = ((i | 0x31) << 1) - (i ^ 0x31);
        state = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        // A null Float updates state and returns null without converting anything.
        if (number == null) {
            int i2 = i & 0x69;
            int i3 = ~i2 & (i | 0x69);
            int i4 = -(-(i2 << 1));
            state = (((i3 | i4) << 1) - (i4 ^ i3)) % 128;
            return null;
        }
        Double d;
        try {
            // Widening keeps the float's binary value, so 0.1f becomes 0.10000000149011612 rather
            // than 0.1.
            d = (double) number.floatValue();
        } catch (NumberFormatException unused) {
            return null;
        }
        int i2 = seed;
        int i3 = (i2 ^ 0x31) - ~((i2 & 0x31) << 1) - 1;
        state = i3 % 128;
        if (i3 % 2 != 0) {
            int unused = 16 / 0;
        }
        return d;
    }

    /**
     * Shrinks or grows the rect by the factor and keeps it centred horizontally; the new width and
     * height are the old ones divided by the factor.
     */
    private static Object computeScaledRect(Object[] objArr) {
        Rect rect = (Rect) objArr[0];
        Double d = (Double) objArr[1];
        int width = rect.width();
        // The quotient is truncated toward zero; for example, a width of 400 and a factor of 2.0
        // give 200. A factor of 0.0 makes a positive width infinite, and the int cast clamps that
        // to Integer.MAX_VALUE; a zero width then gives NaN, which casts to 0.
        int i = (int) (width / d.doubleValue());
        int height = rect.height();
        int i1 = (int) (height / d.doubleValue());
        int left = rect.left;
        // Reduces to i5 = left + (width - i) / 2 with integer division; for example, left 100,
        // width 400 and scaled width 200 give a new left of 200.
        int i2 = -~-i;
        int i3 = -(-((-2 - ~(((width | i2) << 1) - (width ^ i2))) / 2));
        int i4 = left & i3;
        int i5 = i4 + (i3 ^ left | i4);
        // The new top (i67) comes from this value, the scaled height and clock readings through
        // the arithmetic that follows.
        int top = rect.top;
        int i6 = -i1;
        int i7 = (int) System.currentTimeMillis();
        int i8 = i6 * -1965;
        int i9 = height * 984;
        int i10 = i8 & i9;
        int i11 = (i8 | i9) & ~i10;
        int i12 = -(-(i10 << 1));
        int i13 = ~height;
        int i14 = ~i6;
        int i15 = ~i13 & i6 | i13 & i14;
        int i16 = i13 & i6;
        int i17 = ((i11 | i12) << 1) - (i11 ^ i12) + (i16 & i15 | i15 ^ i16) * 983;
        int i18 = ~i6;
        int i19 = i6 | i14;
        int i20 = i18 & i19;
        int i21 = ~height;
        int i22 = ~i7;
        int i23 = (i7 | ~i7) & i22;
        int i24 = ~i23 & i21 | ~i21 & i23;
        int i25 = i23 & i21;
        int i26 = ~(i25 & i24 | i24 ^ i25);
        int i27 = ~i26 & i20 | ~i20 & i26;
        int i28 = i26 & i20;
        int i29 = -(-((i28 & i27 | i27 ^ i28) * -983));
        int i30 = i19 & i18;
        int i31 = i30 & i22;
        int i32 = ~((i30 | i22) & ~i31 | i31);
        int i33 = i14 & height;
        int i34 = (height | i14) & ~i33;
        int i35 = ~(i34 & i33 | i34 ^ i33);
        int i36 = i32 & i35;
        int i37 = (i32 | i35) & ~i36;
        int i38 = ((i17 ^ i29) + ((i29 & i17) << 1) + (i37 & i36 | i37 ^ i36) * 983) / 2;
        int i39 = (int) System.currentTimeMillis();
        int i40 = i38 * -947;
        int i41 = -(-(top * 949));
        int i42 = i40 & i41;
        int i43 = i40 | i41;
        int i44 = ~i38;
        int i45 = ~i38;
        int i46 = (i45 | i38) & i44;
        int i47 = ~top;
        int i48 = i47 & i39;
        int i49 = ~i48 & (i47 | i39);
        int i50 = ~i39;
        int i51 = ~(i48 & i49 | i49 ^ i48);
        int i52 = i46 ^ i51;
        int i53 = i46 & i51;
        int i54 = (i42 ^ i43) + ((i43 & i42) << 1) + (i53 & i52 | i52 ^ i53) * -948;
        int i55 = ~top;
        int i56 = (top | i47) & i55;
        int i57 = ~i56 & i44 | ~i44 & i56;
        int i58 = i56 & i44;
        int i59 = i58 & i57 | i57 ^ i58;
        int i60 = i59 ^ i50;
        int i61 = i59 & i50;
        int i62 = -(-(~(i61 & i60 | i60 ^ i61) * -948));
        int i63 = (i54 & i62) + (i62 | i54);
        int i64 = -(-((~i55 & i38 | i55 & i45 | i38 & i55) * 948));
        int i65 = ~i64 & i63 | ~i63 & i64;
        int i66 = (i64 & i63) << 1;
        int i67 = ((i65 | i66) << 1) - (i66 ^ i65);
        int i68;
        int i69;
        int i70;
        int i71;
        int i72;
        int i73;
        int i74;
        int i75;
        int i76;
        int i77;
        int i78;
        int i79;
        int i80;
        int i81;
        int i82;
        int i83;
        int i84;
        int i85;
        int i86;
        int i87;
        int i88;
        int i89;
        int i90;
        int i91;
        // The bottom argument reduces to i67 + i1, the new top plus the scaled height; the right
        // edge is computed from the new left i5 and the scaled width i.
        Rect scaledRect = new Rect(i5, i67,
                ~(i91 = ((i86 = (((i82 = (((i71 = -2
                - ~((((i69 = i * -391) | (i70 = -~(i5 * -195))) << 1) - (i69 ^ i70)))
                ^ (i81 = -(-(((i80 = ((i75 = ~((i74 = (i72 = ~i5) & i) & (i73 = i72 ^ i) | i73 ^ i74))
                | (i78 = ~((i76 = i5 ^ (i68 = (int) System.currentTimeMillis())) | (i77 = i68 & i5))))
                & ~(i79 = i75 & i78)) & i79 | i80 ^ i79) * -196))) | i71 & i81) << 1) - ~-(~i71 & i81 | ~i81 & i71) - 1)
                | (i85 = -(-(((i83 = i ^ i5) & (i84 = i & i5) | i83 ^ i84) * 392)))) << 1) - (i85 ^ i82))
                ^ (i90 = -~-(-((~((i87 = (i | ~i) & ~i) & (i88 = ~i5 & (~i5 | i5)) | i87 ^ i88)
                | ((i89 = i77 & i76 | i76 ^ i77) | ~i89) & ~i89) * 196)))) + ((i90 & i86) << 1)) + (i91 << 1),
                (i67 & i1) + (i1 | i67));
        int i92 = seed;
        int i93 = (i92 ^ 0x14) + ((i92 & 0x14) << 1) - 1;
        // As in the other handlers, the parity of a seed-derived value is stored and then tested
        // before the result is returned.
        state = i93 % 128;
        if (i93 % 2 != 0) {
            throw null;
        }
        return scaledRect;
    }

    /**
     * Routes the call to the conversion selected by the three key values.
     */
    public static Object dispatch(Object[] objArr, int i, int i1, int i2) {
        // Combines the two fixed keys and the time value into the selector i6 through weighted
        // bitwise terms; the public methods depend on each fixed key pair producing its handler's
        // selector.
        int i3 = ~i;
        int i4 = ~i2;
        int i5 = ~(i3 | i1);
        int i6 = i * 398 + i1 * -396 + (~(i4 | i1) | (~(i3 | i4) | i5)) * -397 + i5 * -397
                + (~(i | ~i1) | (i2 | i5)) * 397;
        // Selector 1 parses a string, 2 reads focal length, 3 converts a Float and 4 scales a
        // rect; any other value falls through to the Integer conversion.
        if (i6 != 1) {
            if (i6 != 2) {
                if (i6 != 3) {
                    if (i6 != 4) {
                        return convertInt(objArr);
                    }
                    return computeScaledRect(objArr);
                }
                return convertFloat(objArr);
            }
            return readFocalLength(objArr);
        }
        return convertString(objArr);
    }
}
