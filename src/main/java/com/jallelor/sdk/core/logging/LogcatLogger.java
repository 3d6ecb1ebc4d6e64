/*
 * Writes log lines to the Android Logcat for the Logger2 contract. Each interface method puts this
 * instance and its arguments into an Object array and calls the static dispatch. Dispatch sends
 * sum 1 to Log.e, sum 2 to Log.e with a throwable, and any other sum to Log.w. The instance has no
 * fields, so all instances behave alike.
 */
package com.jallelor.sdk.core.logging;

import android.util.Log;

public final class LogcatLogger implements Logger2 {
    /**
     * These counters are static, so every instance shares them and every call advances them.
     */
    private static int state;
    private static int step = 1;

    @Override
    public final void error(String tag, String message) {
        // The pair sums to 1, so the call goes to errorImpl. The identity hash in the last
        // argument does not affect the route.
        dispatch(new Object[]{this, tag, message}, 1982563848, -1982563847, System.identityHashCode(this));
    }

    private static Object errorImpl(Object[] args) {
        LogcatLogger self = (LogcatLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        int value = state;
        // This reduces to state + 93, taken mod 128.
        int mixed = (value ^ 0x5d) + ((value & 0x5d) << 1);
        step = mixed
                % 128;
        if (mixed % 2 == 0) {
            Log.e(tag, message);
            throw null;
        }
        Log.e(tag, message);
        int value2 = state;
        step = ((value2
                ^ 0x31) + ((value2 & 0x31) << 1)) % 128;
        return null;
    }

    private static Object errorWithThrowableImpl(Object[] args) {
        LogcatLogger self = (LogcatLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        Throwable throwable = (Throwable) args[3];
        int value = step
                + 4;
        // The expression ~value + (value << 1) equals value - 1, so state becomes step + 3. From
        // the initial step of 1, that is 4.
        int next = ~value + (value << 1);
        state = next % 128;
        if (next % 2 != 0) {
            Log.e(tag, message, throwable);
            int ignored = 35 / 0;
        } else {
            Log.e(tag, message, throwable);
        }
        int value2 = state;
        // This reduces to state + 49, taken mod 128.
        int result = (value2 & ~0x31 | ~value2 & 0x31) - ~-(-((value2 & 0x31) << 1)) - 1;
        step = result
                % 128;
        if (result % 2 == 0) {
            int ignored = 38 / 0;
        }
        return null;
    }

    // Routes by the sum of first and second: 1 error, 2 error with throwable, otherwise warn
    public static Object dispatch(Object[] args, int first, int second, int third) {
        int inv1 = ~first;
        // The selector reduces to first + second, and third cancels out.
        int selector = first * -419 + second * 421 + ~(second | third) * 420 + (second | inv1) * -420 + (~(inv1 | ~second) | ~(second | ~third)) * 420;
        if (selector != 1) {
            if (selector != 2) {
                return warnImpl(args);
            }
            return errorWithThrowableImpl(args);
        }
        return errorImpl(args);
    }

    @Override
    public final void warn(String tag, String message) {
        // The pair sums to 0, which is neither 1 nor 2, so the call falls through to warnImpl.
        dispatch(new Object[]{this, tag, message}, 630175813, -630175813, System.identityHashCode(this));
    }

    private static Object warnImpl(Object[] args) {
        LogcatLogger self = (LogcatLogger) args[0];
        String tag = (String) args[1];
        String message = (String) args[2];
        int value = state;
        int masked = value ^ 0x73;
        int shifted = (value & 0x73 | masked) << 1;
        int negated = -masked;
        // This reduces to state + 115. For example, state 4 gives step 119.
        int combined = (shifted & negated) + (shifted | negated);
        step = combined
                % 128;
        if (combined % 2 == 0) {
            Log.w(tag, message);
            throw null;
        }
        Log.w(tag, message);
        return null;
    }

    @Override
    public final void error(String tag, String message, Throwable throwable) {
        // The pair sums to 2, which selects errorWithThrowableImpl.
        dispatch(new Object[]{this, tag, message, throwable}, -1937000928, 1937000930, System.identityHashCode(this));
    }
}
