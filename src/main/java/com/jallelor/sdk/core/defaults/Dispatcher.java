/*
 * Holds a fixed seed, a threshold and a start/end range, and routes every public getter and setter
 * through the static dispatch method with a selector. dispatch picks a case or helper from that
 * selector, and the case or helper reads or writes the instance passed as the first array element.
 * Each call also moves two static counters, kept in 0..127, that all instances share, so the
 * counter values depend on the order of calls across every instance.
 */
package com.jallelor.sdk.core.defaults;

public final class Dispatcher {
    /**
     * Shared by all instances; each routed call sets it from stateCounter or the reverse, always
     * reduced modulo 128.
     */
    private static int stepCounter = 1;
    private static int stateCounter;
    private int threshold;
    private final int seed;
    private int rangeStart;
    private int rangeEnd;

    /**
     * Range starts as 1..1 and threshold as 0; only seed is final.
     */
    public Dispatcher(final int seed) {
        this.seed = seed;
        rangeStart = 1;
        rangeEnd = 1;
    }

    public final void setRange(final int start, final int end) {
        // Selector 1471065730 + (-1471065726) = 4, which routes to writeRange.
        dispatch(new Object[]{this, start, end}, 1471065730, -1471065726, start);
    }

    public final void updateThreshold(final int level) {
        // Selector is 1, so this reaches writeThreshold.
        dispatch(new Object[]{this, level}, -1555822375, 1555822376, level);
    }

    public final int getRangeStart() {
        // Selector is 0, which matches no case and falls to default, returning rangeStart.
        return (Integer) dispatch(new Object[]{this}, -1673706705, 1673706705, System.identityHashCode(this));
    }

    public final int getSeed() {
        // The selector is 588774146 - 588774141 = 5, which returns the seed field.
        return (Integer) dispatch(new Object[]{this}, 588774146, -588774141, System.identityHashCode(this));
    }

    public final int getRangeEnd() {
        // Selector is 3, which routes to readRangeEnd.
        return (Integer) dispatch(new Object[]{this}, -82394308, 82394311, System.identityHashCode(this));
    }

    public final int getThreshold() {
        // The selector is 2, which routes to readThreshold.
        return (Integer) dispatch(new Object[]{this}, -339401974, 339401976, System.identityHashCode(this));
    }

    /**
     * The selector identity holds bit by bit: for bits v=1, v2=1, v3=0, the formula gives 714 -
     * 712 = 2. Any sum other than 1 to 5 falls to default.
     */
    public static Object dispatch(Object[] p, int v, int v2, int v3) {
        // The selector evaluates to v + v2; v3 does not change the result
        switch (v * 714 + v2 * -712 + (~(~v | v2) | ~(~v | ~v3) | ~(v | ~v2 | v3)) * -713 + ~(v | ~v2 | v3) * 1426 + ~(~v2 | ~v3) * 713) {
            case 5:
                final Dispatcher observable = (Dispatcher) p[0];
                final int state = stateCounter;
                final int mixed = state ^ 111;
                final int doubled = ((state & 111) | mixed) << 1;
                final int negated = -mixed;
                // The first assignment works out to (state + 111) % 128 and is overwritten below
                // by (state + 65) % 128.
                stepCounter = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                final int seed2 = observable.seed;
                stepCounter = ((state ^ 65) + ((state & 65) << 1)) % 128;
                return seed2;
            case 1:
                return writeThreshold(p);
            case 3:
                return readRangeEnd(p);
            case 2:
                return readThreshold(p);
            case 4:
                return writeRange(p);
            default:
                final Dispatcher observable2 = (Dispatcher) p[0];
                final int state2 = stateCounter;
                // Works out to (state2 + 103) % 128; the later assignment replaces it with (state2
                // + 101) % 128.
                stepCounter = ((state2 & 103) - ~(state2 | 103) - 1) % 128;
                final int rangeStart = observable2.rangeStart;
                final int low = state2 & 101;
                final int high = -(-((state2 ^ 101) | low));
                stepCounter = ((low ^ high) + ((high & low) << 1)) % 128;
                return rangeStart;
        }
    }
    
    private static Object readThreshold(Object[] p) {
        final Dispatcher observable = (Dispatcher) p[0];
        final int step = stepCounter;
        final int masked = step & 63;
        // (step & 63) plus (step | 63) equals step + 63, so step 1 gives state 64.
        final int state = (masked + ((step ^ 63) | masked)) % 128;
        stateCounter = state;
        final int threshold = observable.threshold;
        final int low = state & 91;
        final int high = -(-(state | 91));
        // low plus high equals state + 91, so state 64 gives 155 and stepCounter 27.
        final int next = (low ^ high) + ((low & high) << 1);
        stepCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return threshold;
    }
    
    private static Object readRangeEnd(Object[] p) {
        final Dispatcher observable = (Dispatcher) p[0];
        final int step = stepCounter;
        final int masked = step & 25;
        final int state = (masked + ((step ^ 25) | masked)) % 128;
        stateCounter = state;
        final int rangeEnd2 = observable.rangeEnd;
        // Equals state + 109 before the modulo.
        final int next = (state ^ 109) + ((state & 109) << 1);
        stepCounter = next % 128;
        if (next % 2 == 0) {
            final int trap = 99 / 0;
            return rangeEnd2;
        }
        return rangeEnd2;
    }
    
    private static Object writeThreshold(Object[] p) {
        final Dispatcher observable = (Dispatcher) p[0];
        final int intValue = ((Number) p[1]).intValue();
        final int state = stateCounter;
        final int mixed = state ^ 43;
        final int carry = (state & 43) << 1;
        // mixed and carry add up to state + 43, so state 0 gives step 43.
        final int step = ((mixed ^ carry) + ((carry & mixed) << 1)) % 128;
        stepCounter = step;
        // The threshold only rises; a level equal to or below it leaves it unchanged.
        if (intValue > observable.threshold) {
            final int toggled = step & ~121 | ~step & 121;
            final int shifted = (step & 121) << 1;
            // Sum is step + 121; step 43 gives 164, so stateCounter becomes 36.
            final int sum = (toggled ^ shifted) + ((toggled & shifted) << 1);
            final int newState = sum % 128;
            stateCounter = newState;
            if (sum % 2 != 0) {
                observable.threshold = intValue;
                final int trap = 2 / 0;
            } else {
                observable.threshold = intValue;
            }
            stepCounter = ((newState ^ 9) + ((newState & 9) << 1)) % 128;
        }
        final int latest = stateCounter;
        final int next = (latest ^ 13) + ((latest & 13) << 1);
        stepCounter = next % 128;
        if (next % 2 == 0) {
            final int trap2 = 96 / 0;
        }
        return null;
    }

    
    private static Object writeRange(Object[] p) {
        final Dispatcher observable = (Dispatcher) p[0];
        final int int1 = ((Number) p[1]).intValue();
        final int int2 = ((Number) p[2]).intValue();
        final int state = stateCounter;
        // stepCounter becomes (stateCounter + 87) % 128; both branches store start and end.
        final int next = state + 87;
        stepCounter = next % 128;
        if (next % 2 == 0) {
            observable.rangeStart = int1;
            observable.rangeEnd = int2;
            final int trap = 61 / 0;
        }
        else {
            observable.rangeStart = int1;
            observable.rangeEnd = int2;
        }
        // 2 * (state | 13) minus (state ^ 13) equals state + 13.
        final int after = ((state | 13) << 1) - (state ^ 13);
        stepCounter = after % 128;
        if (after % 2 == 0) {
            final int trap2 = 33 / 0;
        }
        return null;
    }
}
