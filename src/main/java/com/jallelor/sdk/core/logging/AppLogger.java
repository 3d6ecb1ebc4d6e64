/*
 * Static logging front end that adds the calling thread's name to the front of each tag and
 * forwards to one shared LogcatLogger. Each public method packs its arguments into an Object array
 * and calls dispatch with a number pair whose sum selects the handler. A pair summing to 0 makes
 * dispatch return the thread prefix. The handlers share the static state and step counters, which
 * each call advances mod 128, and they write only while enabled is true.
 */
package com.jallelor.sdk.core.logging;

public final class AppLogger {
    private static int state;
    /**
     * Every handler checks this flag before writing. No code in this class assigns it after
     * initialisation, so it stays true.
     */
    private static boolean enabled = true;
    /**
     * Created once during class initialisation and shared by every call.
     */
    private static final Logger2 logger;
    private static int step;

    static {
        step = 1;
        logger = new LogcatLogger();
        int value = state;
        // The expression (value & k) + (value | k) equals value + k, and state is still 0 here, so
        // step becomes (0 + 92 - 1) % 128 = 91.
        step = ((value & 0x5c) + (value | 0x5c) - 1) % 128;
    }

    public static void error(String tag, String message, Throwable throwable) {
        // The pair sums to 383793875 - 383793873 = 2, so dispatch routes the call to
        // errorWithThrowableImpl.
        dispatch(new Object[]{tag, message, throwable}, 383793875, -383793873, (int) System.currentTimeMillis());
    }

    /** A plain log line; it goes to the logger's warning level, the lowest it has. */
    public static void log(String tag, String message) {
        warn(tag, message);
    }

    public static void warn(String tag, String message) {
        // The pair sums to 3, which routes the call to warnImpl.
        dispatch(new Object[]{tag, message}, -1824975489, 1824975492, (int) System.currentTimeMillis());
    }

    private static Object errorWithThrowableImpl(Object[] args) {
        String tag = (String) args[0];
        String message = (String) args[1];
        Throwable throwable = (Throwable) args[2];
        step = (state + 117) % 128;
        if (enabled) {
            // The tag that gets logged is the sum-0 thread prefix from dispatch followed by the
            // caller's tag.
            logger.error((String) dispatch(new Object[0], 1718468953, -1718468953, (int) System.currentTimeMillis()) + tag, message, throwable);
            state = (step + 77) % 128;
        }
        int value = step;
        int masked = value & 0x29;
        // This reduces to step + 41. From the initial step of 91, state becomes 132 % 128 = 4.
        int next = ((value | 0x29) & ~masked) + (masked << 1);
        state = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return null;
    }

    private static Object warnImpl(Object[] args) {
        String tag = (String) args[0];
        String message = (String) args[1];
        state = (step + 77) % 128;
        if (enabled) {
            logger.warn((String) dispatch(new Object[0], 1718468953, -1718468953, (int) System.currentTimeMillis()) + tag, message);
            int value = step;
            // This reduces to step + 13, taken mod 128.
            state = ((value & ~0xd | ~value & 0xd) + ((value & 0xd) << 1)) % 128;
        }
        int value = step;
        int combined = value | 0x17;
        // This reduces to step + 23, taken mod 128.
        int next = (combined << 1) - (~(value & 0x17) & combined);
        state = next % 128;
        if (next % 2 != 0) {
            int ignored = 71 / 0;
        }
        return null;
    }

    // Routes by the sum of first and second: 0 thread prefix, 1 error, 2 error with throwable, 3 warn
    public static Object dispatch(Object[] args, int first, int second, int third) {
        // The selector reduces to first + second with int wraparound, and third cancels out. The
        // timestamp the callers pass therefore never changes the route.
        int inv2 = ~second;
        int inv3 = ~third;
        int selector = first * 960 + second * -1917 + (~(inv2 | inv3) | ~(first | third)) * 959 + inv2 * -959 + (~(first | inv3) | ~(inv2 | third)) * 959;
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    // Any sum other than 1, 2 or 3 ends up here. The thread-prefix callers use 0.
                    int value = step;
                    int masked = value & 0x7b;
                    int low = (value | 0x7b) & ~masked;
                    int high = -(-(masked << 1));
                    // This reduces to step + 123, taken mod 128.
                    int next = ((low | high) << 1) - (low ^ high);
                    state = next % 128;
                    if (next % 2 != 0) {
                        Thread thread = Thread.currentThread();
                        Object[] formatArgs = new Object[0];
                        formatArgs[1] = thread.getName();
                        return String.format("\u00a3 [%s] ", formatArgs);
                    }
                    // Returns a fixed marker, then the thread name in brackets, then a space. On
                    // thread main, the tag Camera is logged as the marker, [main] and Camera.
                    return String.format("\u00a3 [%s] ", Thread.currentThread().getName());
                }
                return warnImpl(args);
            }
            return errorWithThrowableImpl(args);
        }
        // Sum 1 is the two-argument error path, handled inline here instead of in a helper.
        String tag = (String) args[0];
        String message = (String) args[1];
        int value = step;
        int masked = value & 0x5b;
        int mixed = -(-(value ^ 0x5b | masked));
        // This reduces to step + 91. From step 91 that gives 182 % 128 = 54.
        state = ((masked & mixed) + (mixed | masked)) % 128;
        if (enabled) {
            logger.error((String) dispatch(new Object[0], 1718468953, -1718468953, (int) System.currentTimeMillis()) + tag, message);
            int value2 = step;
            int masked2 = value2 & 9;
            int mixed2 = value2 ^ 9 | masked2;
            state = ((masked2 & mixed2) + (mixed2 | masked2)) % 128;
        }
        int value3 = step;
        int masked3 = value3 & 0x5d;
        int mixed3 = -(-(value3 ^ 0x5d | masked3));
        // This reduces to step + 93, taken mod 128.
        state = ((masked3 & mixed3) + (mixed3 | masked3)) % 128;
        return null;
    }

    private static String threadPrefix() {
        // Fetches the same prefix string that the handlers obtain inline, through the sum-0 route.
        return (String) dispatch(new Object[0], 1718468953, -1718468953, (int) System.currentTimeMillis());
    }

    public static void error(String tag, String message) {
        // The pair sums to 1, which selects dispatch's inline two-argument error route.
        dispatch(new Object[]{tag, message}, 507898570, -507898569, (int) System.currentTimeMillis());
    }
}
