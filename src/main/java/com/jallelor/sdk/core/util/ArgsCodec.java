/*
 * Wraps small Android helpers (the app's version name and code from PackageManager, Base64
 * encoding, posting to the main thread, empty-string checks, null fallback and numeric clamping)
 * behind one switch in dispatch. Each public method packs its arguments into an Object array and
 * passes a key pair whose sum picks the case. The private Impl methods unpack the array and return
 * a boxed result, which the wrapper casts back. Every path writes stateA or stateB, so each call
 * changes the state that the next call reads.
 */
package com.jallelor.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

public final class ArgsCodec {

    /**
     * Bound to the main looper when the class loads, so runnables posted through it run on the UI
     * thread whichever thread calls postToMain.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // Control-flow counters updated on every call; their parity drives the guarded branches.
    private static int stateA = 0;
    private static int stateB = 1;

    static {
        int i = stateA;
        int i2 = i & 77;
        int i3 = ((i | 77) & ~i2) + (i2 << 1);
        stateB = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 3 / 0;
        }
    }

    public static String getVersionName(Context context) {
        // The key sum is 0, which matches no case and falls to the default branch,
        // versionNameImpl.
        return (String) dispatch(new Object[]{context}, -1283695731, 1283695731, (int) System.currentTimeMillis());
    }

    public static int getVersionCode(Context context) {
        // -530396325 + 530396330 = 5, which selects versionCodeImpl; the clock value passed as i3
        // has no effect on the branch.
        return ((Integer) dispatch(new Object[]{context}, -530396325, 530396330, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Runs the operation selected by the key pair {@code i}/{@code i2}; {@code i3} does not change the selection.
     */
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        int i4 = ~i;
        int i5 = ~i2;
        int i6 = ~(i | i2);
        // The expression reduces to i + i2; for example, isEmpty passes 635505661 and -635505655,
        // giving 6 and so isEmptyImpl, and any sum outside 1..7 reaches versionNameImpl.
        switch (i * -721 + i2 * -721 + (~i3 | ~(i4 | i5) | i6) * 1444 + (~(i3 | i2) | (~(i | i3) | i6)) * -1444
                + (~(i | i5) | ~(i2 | i4)) * 722) {
            case 1:
                return toBase64Impl(objArr);
            case 2:
                {
                    Runnable runnable = (Runnable) objArr[0];
                    stateB = (-2 - ~(stateA + 64)) % 128;
                    // Queues the runnable and returns null at once; the runnable runs later on the
                    // main thread, not inside this call.
                    MAIN_HANDLER.post(runnable);
                    int i7 = stateA;
                    int i8 = (i7 ^ 96) + ((i7 & 96) << 1);
                    stateB = (~i8 + (i8 << 1)) % 128;
                    return null;
                }
            case 3:
                {
                    int intValue = ((Number) objArr[0]).intValue();
                    int i7 = stateB;
                    stateA = (((i7 | 69) << 1) - ~(-(i7 ^ 69)) - 1) % 128;
                    // Clamps to 0..255, so 300 gives 255 and -4 gives 0; the int is autoboxed to
                    // the Integer that pick unboxes.
                    int max = Math.max(0, Math.min(255, intValue));
                    int i8 = stateA;
                    stateB = (((i8 & ~87) | (~i8 & 87)) + ((i8 & 87) << 1)) % 128;
                    return max;
                }
            case 4:
                {
                    double doubleValue = ((Number) objArr[0]).doubleValue();
                    double doubleValue1 = ((Number) objArr[1]).doubleValue();
                    double doubleValue2 = ((Number) objArr[2]).doubleValue();
                    int i7 = stateB;
                    int i8 = i7 & 17;
                    stateA = (i8 - ~(-(-((i7 ^ 17) | i8))) - 1) % 128;
                    // Arguments are value, low, high: clamp(5, 0, 3) gives min(3, 5) = 3, then
                    // max(0, 3) = 3; if low exceeds high, the low bound wins.
                    double max = Math.max(doubleValue1, Math.min(doubleValue2, doubleValue));
                    int i9 = stateB;
                    int i10 = i9 & 1;
                    int i11 = ((i9 ^ 1) | i10) << 1;
                    int i12 = -((1 | i9) & ~i10);
                    stateA = ((i11 & i12) + (i12 | i11)) % 128;
                    return max;
                }
            case 5:
                return versionCodeImpl(objArr);
            case 6:
                return isEmptyImpl(objArr);
            case 7:
                return coalesceImpl(objArr);
            default:
                return versionNameImpl(objArr);
        }
    }

    public static String toBase64(byte[] bArr) {
        // The key sum of 1 selects toBase64Impl.
        return (String) dispatch(new Object[]{bArr}, -1725684173, 1725684174, (int) System.currentTimeMillis());
    }

    public static void postToMain(Runnable runnable) {
        // The key sum of 2 selects the main-thread post; the null result is discarded.
        dispatch(new Object[]{runnable}, -571950261, 571950263, (int) System.currentTimeMillis());
    }

    public static boolean isEmpty(String str) {
        // The key sum of 6 selects isEmptyImpl.
        return ((Boolean) dispatch(new Object[]{str}, 635505661, -635505655, (int) System.currentTimeMillis())).booleanValue();
    }

    public static <T> T coalesce(T t, T t2) {
        // The key sum of 7 selects coalesceImpl; the unchecked cast to T holds because the result
        // is always one of the two T arguments.
        return (T) dispatch(new Object[]{t, t2}, -934849172, 934849179, (int) System.currentTimeMillis());
    }

    public static int pick(int i) {
        // pick passes its own argument as i3 instead of the clock; the key sum of 3 still selects
        // the 0..255 clamp.
        return ((Integer) dispatch(new Object[]{Integer.valueOf(i)}, -1667075635, 1667075638, i)).intValue();
    }

    public static double clamp(double d, double d2, double d3) {
        // The key sum of 4 selects the three-argument clamp.
        return ((Double) dispatch(new Object[]{Double.valueOf(d), Double.valueOf(d2), Double.valueOf(d3)}, -1872055496, 1872055500, (int) System.currentTimeMillis())).doubleValue();
    }

    private static Object versionCodeImpl(Object[] objArr) {
        Context context = (Context) objArr[0];
        int i = stateB;
        int i2 = (i & ~11) | (~i & 11);
        int i3 = (i & 11) << 1;
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        // stateA is written before the package lookup, so the counter changes even when the lookup
        // fails.
        stateA = i4 % 128;
        int versionCode;
        try {
            // Flag 0 requests no optional package details; a missing package yields 0 rather than
            // an exception.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
            return 0;
        }
        int i5 = stateB;
        int i6 = i5 & 117;
        int i7 = (i5 ^ 117) | i6;
        int i8 = (i6 ^ i7) + ((i7 & i6) << 1);
        stateA = i8 % 128;
        if (i8 % 2 != 0) {
            int i9 = 31 / 0;
            return Integer.valueOf(versionCode);
        }
        return Integer.valueOf(versionCode);
    }

    private static Object versionNameImpl(Object[] objArr) {
        Context context = (Context) objArr[0];
        int i = stateB;
        int i2 = ((i | 26) << 1) - (i ^ 26);
        stateA = (~i2 + (i2 << 1)) % 128;
        String str;
        try {
            str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
            return "";
        }
        if (str == null) {
            int i3 = stateA;
            int i4 = i3 & 13;
            int i5 = i3 | 13;
            int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
            stateB = i6 % 128;
            if (i6 % 2 == 0) {
                throw null;
            }
            // A package without a versionName returns "-", which differs from the empty string
            // returned when the package lookup itself fails.
            return "-";
        }
        int i7 = stateB;
        int i8 = i7 ^ 23;
        int i9 = ((i7 & 23) | i8) << 1;
        int i10 = -i8;
        stateA = (((i9 | i10) << 1) - (i9 ^ i10)) % 128;
        return str;
    }

    private static Object toBase64Impl(Object[] objArr) {
        byte[] bArr = (byte[]) objArr[0];
        int i = stateA;
        int i2 = i ^ 113;
        int i3 = (i & 113) << 1;
        int i4 = (i2 & i3) + (i3 | i2);
        stateB = i4 % 128;
        // The parity of the new counter picks the flags: 4 is Base64.CRLF, which ends lines with
        // CR LF, and 2 is Base64.NO_WRAP, one unbroken line, so the same bytes can encode
        // differently across calls.
        String encodeToString = i4 % 2 == 0 ? Base64.encodeToString(bArr, 4) : Base64.encodeToString(bArr, 2);
        int i5 = stateB;
        int i6 = i5 & 23;
        int i7 = i6 - ~(-(-((i5 ^ 23) | i6))) - 1;
        stateA = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
        return encodeToString;
    }

    private static Object isEmptyImpl(Object[] objArr) {
        String str = (String) objArr[0];
        int i = stateB;
        int i2 = i & 45;
        int i3 = (i ^ 45) | i2;
        int i4 = (i2 & i3) + (i3 | i2);
        stateA = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        // Null and "" both count as empty, while whitespace such as " " does not.
        if (str != null && !str.isEmpty()) {
            int i5 = stateB;
            stateA = (((i5 | 52) << 1) - (i5 ^ 52) - 1) % 128;
            return Boolean.FALSE;
        }
        int i6 = stateB;
        stateA = (-2 - ~((i6 & 36) + (i6 | 36))) % 128;
        return Boolean.TRUE;
    }

    private static Object coalesceImpl(Object[] objArr) {
        // The first argument is returned when it is non-null, otherwise the second, which may
        // itself be null; both sides of the parity branch apply the same null test.
        Object obj = objArr[0];
        Object obj2 = objArr[1];
        int i = stateA;
        int i2 = i & 107;
        int i3 = i2 + ((i ^ 107) | i2);
        int i4 = i3 % 128;
        stateB = i4;
        if (i3 % 2 == 0) {
            int i5 = 21 / 0;
            if (obj == null) {
                stateA = ((i4 ^ 122) + ((i4 & 122) << 1) - 1) % 128;
                return obj2;
            }
        } else if (obj == null) {
            stateA = ((i4 ^ 122) + ((i4 & 122) << 1) - 1) % 128;
            return obj2;
        }
        int i6 = ((i & 93) + (i | 93)) % 128;
        stateB = i6;
        int i7 = (i6 ^ 57) + ((i6 & 57) << 1);
        stateA = i7 % 128;
        if (i7 % 2 != 0) {
            throw null;
        }
        return obj;
    }
}
