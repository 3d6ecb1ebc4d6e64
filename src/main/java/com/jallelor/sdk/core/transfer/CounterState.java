/*
 * Holds per-instance counters (toggle state, sequence, offset, a ratio and an AtomicInteger) and
 * routes every getter and setter through one static dispatch method. Each public method packs its
 * receiver and any argument into an Object array and passes two int keys whose sum picks the case
 * that reads or writes the field. Besides touching the field, most cases also advance the static
 * seed and slot values shared by all instances. None of those updates changes what a call returns.
 */
package com.jallelor.sdk.core.transfer;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Only counter offers atomic updates; the other fields are plain and are read or written inside
 * dispatch with no locking.
 */
public final class CounterState {
    private int toggleState;
    private double ratio;
    private int sequence;
    private int offset;
    @NotNull
    private final AtomicInteger counter = new AtomicInteger();
    // seed always stays even and slot odd, so the "% 2 == 0" branches below are never taken.
    private static int seed = 0;
    /**
     * Both values are static, so every instance shares them, and every dispatch case except case 1
     * writes slot.
     */
    private static int slot = 1;

    /**
     * The keys sum to 6, so the ratio field is returned boxed as a Double and unboxed by the cast.
     */
    public final double getRatio() {
        return (double) dispatch(new Object[]{this}, 1638566283, -1638566277, System.identityHashCode(this));
    }

    /**
     * The keys sum to 5, which stores d as the ratio.
     */
    public final void setRatio(double d) {
        dispatch(new Object[]{this, Double.valueOf(d)}, -1333907601, 1333907606, System.identityHashCode(this));
    }

    /**
     * The keys sum to 8, which reads sequence without changing it.
     */
    public final int getSequence() {
        return ((Integer) dispatch(new Object[]{this}, 929195893, -929195885, System.identityHashCode(this))).intValue();
    }

    /**
     * The keys sum to 2, which returns the old value and stores it plus one: a sequence of 3
     * returns 3 and leaves 4.
     */
    public final int getAndIncrementSequence() {
        return ((Integer) dispatch(new Object[]{this}, -592585012, 592585014, System.identityHashCode(this))).intValue();
    }

    public final int getToggleState() {
        return ((Integer) dispatch(new Object[]{this}, 588573984, -588573977, System.identityHashCode(this))).intValue();
    }

    /**
     * The keys sum to 3, which returns the old toggle state and stores it plus one.
     */
    public final int getAndIncrementToggleState() {
        return ((Integer) dispatch(new Object[]{this}, 514992961, -514992958, System.identityHashCode(this))).intValue();
    }

    /**
     * The keys sum to 1, which returns the field's own AtomicInteger, so callers share and mutate
     * the same instance.
     */
    @NotNull
    public final AtomicInteger getCounter() {
        return (AtomicInteger) dispatch(new Object[]{this}, 330981137, -330981136, System.identityHashCode(this));
    }

    /**
     * The keys sum to 0, which no case matches, so the default branch returns offset.
     */
    public final int getOffset() {
        return ((Integer) dispatch(new Object[]{this}, 686678043, -686678043, System.identityHashCode(this))).intValue();
    }

    /**
     * The keys sum to 4; the third argument here is i rather than the identity hash, which
     * selection ignores.
     */
    public final void setOffset(int i) {
        dispatch(new Object[]{this, Integer.valueOf(i)}, 2112049148, -2112049144, i);
    }

    // The operation is chosen by the sum of the first two keys; the third key does not affect it.
    public static Object dispatch(Object[] objArr, int i, int i2, int i3) {
        switch (i + i2) {
            case 1: {
                CounterState counterState = (CounterState) objArr[0];
                return counterState.counter;
            }
            case 2: {
                CounterState counterState = (CounterState) objArr[0];
                // The new seed comes from slot: with slot 1 it becomes 42.
                seed = (slot + 41) % 128;
                int value = counterState.sequence;
                counterState.sequence = value + 1;
                // With seed 42 this gives 111, which becomes the new slot.
                int next = seed + 69;
                slot = next % 128;
                if (next % 2 == 0) {
                    int unused = 2 / 0;
                    return Integer.valueOf(value);
                }
                return Integer.valueOf(value);
            }
            case 3: {
                CounterState counterState = (CounterState) objArr[0];
                int start = seed;
                slot = (start + 57) % 128;
                int value = counterState.toggleState;
                counterState.toggleState = value + 1;
                int next = start + 49;
                slot = next % 128;
                if (next % 2 == 0) {
                    int unused = 67 / 0;
                    return Integer.valueOf(value);
                }
                return Integer.valueOf(value);
            }
            case 4: {
                CounterState counterState = (CounterState) objArr[0];
                int intValue = ((Number) objArr[1]).intValue();
                int start = seed;
                slot = (start + 67) % 128;
                // The offset is stored as the value passed, so setOffset(5) followed
                // by getOffset() returns 5.
                counterState.offset = intValue;
                slot = (start + 119) % 128;
                return null;
            }
            case 5: {
                CounterState counterState = (CounterState) objArr[0];
                double doubleValue = ((Number) objArr[1]).doubleValue();
                int next = seed + 11;
                slot = next % 128;
                counterState.ratio = doubleValue;
                if (next % 2 == 0) {
                    int unused = 88 / 0;
                }
                return null;
            }
            case 6: {
                CounterState counterState = (CounterState) objArr[0];
                int next = seed + 11;
                slot = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return Double.valueOf(counterState.ratio);
            }
            case 7: {
                CounterState counterState = (CounterState) objArr[0];
                int next = seed + 63;
                slot = next % 128;
                int value = counterState.toggleState;
                if (next % 2 == 0) {
                    throw null;
                }
                return Integer.valueOf(value);
            }
            case 8: {
                CounterState counterState = (CounterState) objArr[0];
                int next = (seed + 39) % 128;
                slot = next;
                int value = counterState.sequence;
                // With seed 42, next is 81 and the new seed is (81 + 117) % 128 = 70.
                seed = (next + 117) % 128;
                return Integer.valueOf(value);
            }
            // Any key sum outside 1 to 8 lands here and reads offset.
            default: {
                CounterState counterState = (CounterState) objArr[0];
                int next = seed + 57;
                slot = next % 128;
                int value = counterState.offset;
                if (next % 2 == 0) {
                    int unused = 35 / 0;
                }
                return Integer.valueOf(value);
            }
        }
    }
}
