/*
 * Keeps a per-instance active flag and a long timestamp, and sends every public call through the
 * static dispatch method, which mixes its three int arguments into a selector and runs one of four
 * operations. Each public method passes a fixed constant pair plus the instance's identity hash.
 * The operations also move two static counters shared by all instances, each kept in -127..127 by
 * % 128. The timestamp is assigned only after a check that active is still false, and no operation
 * here sets active back to false, so the first accepted write stays.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.sync.TimeClock;

public final class SessionState {

    /**
     * Marks a not-yet-active instance active after passing TimeClock.now() to dispatch with the
     * same constant pair setTimestamp uses; an instance already active is left as is.
     */
    private static Object activate(Object[] args) {
        SessionState state = (SessionState) args[0];
        int index = stateIndex;
        // Works out to (index + 0x3f) % 128; an index of 0 gives 63.
        stateSeed = (((index | 0x40) << 1) - (index ^ 0x40) - 1) % 128;
        if (state.active) {
            int shifted = (index | 0x5f) << 1;
            int negated = -(~index & 0x5f | index & ~0x5f);
            int sum = (shifted & negated) + (shifted | negated);
            stateSeed = sum % 128;
            if (sum % 2 == 0) {
                int unused = 96 / 0;
            }
            return null;
        }
        TimeClock timeClock = TimeClock.INSTANCE;
        dispatch(new Object[]{state,
                TimeClock.now()}, -810555600, 810555603, System.identityHashCode(state));
        // Set after dispatch returns; writeTimestamp skips its write whenever active is already
        // true.
        state.active = true;
        int current = stateIndex;
        int common = current & 0x15;
        int different = (current | 0x15) & ~common;
        int carry = common << 1;
        int total = ((different | carry) << 1) - (different ^ carry);
        stateSeed = total % 128;
        if (total % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Returns the active flag boxed as a Boolean, the type isActive casts dispatch's result to.
     */
    private static Object readActive(Object[] args) {
        SessionState state = (SessionState) args[0];
        int seed = stateSeed;
        int common = seed & 0x45;
        int combined = seed ^ 0x45 | common;
        // Works out to (seed + 0x45) % 128; the starting seed of 1 gives 70.
        int index = (((common | combined) << 1) - (combined ^ common)) % 128;
        stateIndex = index;
        boolean activeValue = state.active;
        int merged = index | 0x23;
        int shifted = merged << 1;
        int negated = -(merged & ~(index & 0x23));
        int total = (shifted ^ negated) + ((negated & shifted) << 1);
        stateSeed = total % 128;
        if (total % 2 == 0) {
            throw null;
        }
        return activeValue;
    }

    static {
        // stateIndex keeps the default 0.
        stateSeed = 1;
    }

    /**
     * Stores args[1], any Number read through longValue(), as the timestamp and marks the instance
     * active, but only if it is not active yet; otherwise only stateIndex moves.
     */
    private static Object writeTimestamp(Object[] args) {
        SessionState state = (SessionState) args[0];
        long value = ((Number) args[1]).longValue();
        int index = stateIndex;
        // Works out to index + 0x1d; an index of 0 gives 29.
        int mixed = -2 - ~((index ^ 0x1e) + ((index & 0x1e) << 1));
        int seed = mixed % 128;
        stateSeed = seed;
        int masked;
        if (mixed % 2 == 0) {
            boolean alreadyActive = state.active;
            int unused = 22 / 0;
            if (alreadyActive) {
                masked = seed & 0x2f;
                stateIndex = (masked + (seed ^ 0x2f | masked)) % 128;
                return null;
            }
        } else if (state.active) {
            masked = seed & 0x2f;
            stateIndex = (masked + (seed ^ 0x2f | masked)) % 128;
            return null;
        }
        state.timestamp = value;
        state.active = true;
        int next = -2 - ~((index ^ 8) + ((index & 8) << 1));
        stateSeed = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return null;
    }

    // Scrambled counters advanced on every call; their parity guards the throwing branches.
    private static int stateSeed;
    private static int stateIndex;

    /**
     * Only ever set to true in this class; it gates the single timestamp write.
     */
    private boolean active;
    private long timestamp;

    /**
     * Selector values 1, 2 and 3 run readActive, activate and writeTimestamp; any other value
     * reads the timestamp inline. args[0] must be a SessionState on every path.
     */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        int notFirst = ~first;
        int notSecond = ~second;
        int notThird = ~third;
        // Mixed selector that picks the operation to run.
        int selector = first * -209 + second * -209 + ~(notFirst | notSecond) * 210
                + (~(notSecond | notThird) | ~(notFirst | third)) * 210
                + (~(first | notSecond | third) | ~(second | (notFirst | notThird))) * 210;
        if (selector == 1) {
            return SessionState.readActive(args);
        }
        if (selector == 2) {
            return SessionState.activate(args);
        }
        if (selector == 3) {
            return SessionState.writeTimestamp(args);
        }
        // Returns the timestamp boxed as a Long, matching the cast in getTimestamp.
        SessionState state = (SessionState) args[0];
        int index = stateIndex;
        int xored = index ^ 0x57;
        int carry = -(-((index & 0x57) << 1));
        int seed = ((xored ^ carry) + ((carry & xored) << 1)) % 128;
        stateSeed = seed;
        long l = state.timestamp;
        int masked = seed & 0x4d;
        // Works out to (seed + 0x4d) % 128.
        stateIndex = (((seed | 0x4d) & ~masked) - ~(masked << 1) - 1) % 128;
        return l;
    }

    /**
     * Boxes the value into args[1]; activate uses this same constant pair.
     */
    public final void setTimestamp(long value) {
        dispatch(new Object[]{this, value}, -810555600, 810555603, System.identityHashCode(this));
    }

    /**
     * The cast and unboxing hold only if this constant pair makes dispatch return a Boolean.
     */
    public final boolean isActive() {
        Object obj = dispatch(new Object[]{this}, -672038270, 672038271, System.identityHashCode(this));
        return (Boolean)obj;
    }

    public final void clear() {
        dispatch(new Object[]{this}, -1816654913, 1816654915, System.identityHashCode(this));
    }

    /**
     * Needs dispatch to return a Long for this constant pair, or the cast fails.
     */
    public final long getTimestamp() {
        Object obj = dispatch(new Object[]{this}, -1341351882, 1341351882, System.identityHashCode(this));
        return (Long)obj;
    }
}
