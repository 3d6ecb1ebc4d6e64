/*
 * Keeps a fixed-capacity ring of double samples together with a running count, minimum and
 * maximum, all updated by add and read back through synchronized getters. getAverage delegates to
 * computeAverage, which sums the ring and divides by the number of samples it holds. Each call
 * also advances the shared static counters, so the outcome of one call depends on the calls made
 * before it on any instance.
 */
package com.jallelor.sdk.core.util;

public final class RunningStats {
    // Counters shared by all instances; their parity decides whether a call returns or throws.
    private static int lastState;
    private static int state = 1;
    /**
     * Counts every add, even past capacity, so it can exceed values.length.
     */
    private int count = 0;
    private double min = 0.0d;
    private double max = 0.0d;
    /**
     * Sized once by the constructor's capacity; add writes into it round-robin.
     */
    private final double[] values;

    public RunningStats(int capacity) {
        this.values = new double[capacity];
    }

    public final synchronized int getCount() {
        // With state 1 this gives 94, which is even, so the count is returned.
        int i = state + 93;
        lastState = i % 128;
        if (i % 2 == 0) {
            return this.count;
        }
        throw null;
    }

    public final synchronized double getMin() {
        int i = (state + 49) % 128;
        lastState = i;
        double d = this.min;
        // With state 1 this gives i = 50 and i3 = 69, which is odd, so min is returned and state
        // becomes 69.
        int i3 = i + 19;
        state = i3 % 128;
        if (i3 % 2 != 0) {
            return d;
        }
        throw null;
    }

    public final synchronized double getMax() {
        int i = state + 115;
        lastState = i % 128;
        if (i % 2 == 0) {
            return this.max;
        }
        throw null;
    }

    public final synchronized double getAverage() {
        double computeAverage;
        int i = state + 37;
        lastState = i % 128;
        if (i % 2 != 0) {
            computeAverage = computeAverage();
            int i2 = 40 / 0;
        } else {
            computeAverage = computeAverage();
        }
        return computeAverage;
    }

    public final synchronized float computeAverage() {
        float f;
        int i = state + 25;
        lastState = i % 128;
        if (i % 2 != 0) {
            f = 1.0f;
        } else {
            f = 0.0f;
        }
        double[] dArr = this.values;
        int length = dArr.length;
        int index = 0;
        while (index < length) {
            int i4 = lastState + 27;
            state = i4 % 128;
            if (i4 % 2 == 0) {
                // Multiplies one sample and then jumps far ahead instead of summing.
                f = (float) (f * dArr[index]);
                index += 126;
                continue;
            }
            f = (float) (f + dArr[index]);
            index++;
        }
        // Unfilled slots stay 0.0, and the divisor is capped at capacity; with capacity 4 after 6
        // adds it divides by 4, the number of samples still held.
        float min = f / Math.min(this.count, this.values.length);
        int i10 = state;
        // Equals state + 115, since (a|b)*2 - (a^b) = a + b; with state 1 this is 230 - 114 = 116.
        int i11 = ((i10 | 115) << 1) - (i10 ^ 115);
        lastState = i11 % 128;
        if (i11 % 2 == 0) {
            return min;
        }
        throw null;
    }

    public final synchronized void add(double d) {
        int i = state;
        int i2 = i + 115;
        lastState = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        // The first sample always sets min; later samples replace it only when smaller.
        if (d < this.min || this.count == 0) {
            this.min = d;
            lastState = (i + 101) % 128;
        } else {
            lastState = (i + 125) % 128;
        }
        // The first sample always sets max; later samples replace it only when larger.
        if (d > this.max || this.count == 0) {
            int i3 = lastState;
            int i4 = i3 + 13;
            state = i4 % 128;
            if (i4 % 2 == 0) {
                this.max = d;
                int i5 = 12 / 0;
            } else {
                this.max = d;
            }
            state = (i3 + 121) % 128;
        }
        // The old count picks the slot; with capacity 3, the fourth sample (old count 3)
        // overwrites slot 0.
        int i8 = this.count;
        this.count = i8 + 1;
        double[] dArr = this.values;
        dArr[i8 % dArr.length] = d;
        int i12 = lastState + 37;
        state = i12 % 128;
        if (i12 % 2 != 0) {
            return;
        }
        throw null;
    }
}
