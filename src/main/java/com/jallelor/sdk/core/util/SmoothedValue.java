/*
 * Smooths a stream of numbers over wall-clock time, keeping a level, a trend term and the time of
 * the last update. advance sets level and trend to the first value. On later calls it blends the
 * old level, the previous input and the new input, with weights that depend on the elapsed
 * milliseconds and the time constant. clearState clears all three so the next input starts over,
 * and every operation is reached through dispatch by the sum of two keys.
 */
package com.jallelor.sdk.core.util;

import java.util.Date;

public final class SmoothedValue {
    /**
     * Null until the first update and again after reset; getValue returns null in those states.
     */
    private Double level;
    private Double trend;
    private Date lastUpdate; // effective date of state measurement

    /**
     * Measured in seconds, since advance divides the elapsed milliseconds by 1000 before dividing
     * by it. A value of zero makes time infinite, decay 0 and b 0, so each update returns the raw
     * input.
     */
    private final double timeConstant;

    // Scrambled counters; some paths check their parity
    private static int stateBase = 1;
    private static int stateIndex;

    public SmoothedValue(double timeConstant) {
        this.timeConstant = timeConstant;
    }

    /**
     * The keys sum to 1, selecting advance. value must be non-null, because it is unboxed into
     * initState on the first call.
     */
    public final Double update(Double value) {
        Object[] registers = {this, value};
        return (Double)dispatch(registers, -429675590, 429675591, System.identityHashCode(registers[0]));
    }

    public final Double getValue() {
        Object[] registers = {this};
        return (Double)dispatch(registers, -816585605, 816585605, System.identityHashCode(registers[0]));
    }

    public final void reset() {
        Object[] registers = {this};
        dispatch(registers, 1567542075, -1567542073, System.identityHashCode(registers[0]));
    }

    private static Object advance(Object[] args) {
        SmoothedValue smoothedValue = (SmoothedValue) args[0];
        Double value = (Double) args[1];
        Date now = new Date();
        if (smoothedValue.lastUpdate == null) {
            int step = stateBase + 99;
            stateIndex = step % 128;
            // next = value, value, now
            smoothedValue.initState(value, value);
            if (step % 2 != 0) {
                int trap = 83 / 0; // always throws ArithmeticException
            }
        } else {
            // Two calls within the same millisecond give 0 here.
            double delta = now.getTime() - smoothedValue.lastUpdate.getTime(); // milliseconds
            if (delta == 0) {
                // 2 calls to update with identical timestamps, do nothing.
                stateIndex = (stateBase + 53) % 128;
                return smoothedValue.level;
            }
            // Worked example with a time constant of 0.2 and a delta of 200 ms: time is 1, decay
            // is about 0.368, b about 0.632 and c about 0.264. With level 0, trend 4 and value 10,
            // the new level is 0 + 1.057 + 3.679, about 4.74. The weights decay, c and 1 - b
            // always add to 1, and c is positive for any positive time, so the result is a
            // weighted average of its three inputs.
            double time = delta / 1000 / smoothedValue.timeConstant; // change to unitless, and divide by time constant
            double decay = Math.exp(-time);
            double b = (1 - decay) / time;
            double c = b - decay;
            // The new input is stored as trend for the next step. initState stamps lastUpdate with
            // a fresh Date rather than with now.
            smoothedValue.initState(
                    smoothedValue.level * decay + c * smoothedValue.trend + (1 - b) * value,
                    value
            );
            stateIndex = (stateBase + 9) % 128;
        }
        Double result = smoothedValue.level;
        stateBase = (stateIndex + 71) % 128;
        return result;
    }

    /**
     * Routes through dispatch with keys summing to 3, which stores level, trend and a new
     * timestamp.
     */
    private void initState(double level, double trend) {
        Object[] registers = {this, level, trend};
        dispatch(registers, 677774214, -677774211, System.identityHashCode(registers[0]));
    }

    /**
     * Clears all three fields so the next advance takes the first-input branch.
     */
    private static Object clearState(Object[] args) {
        SmoothedValue smoothedValue = (SmoothedValue) args[0];
        stateIndex = (stateBase + 77) % 128;
        smoothedValue.level = null;
        smoothedValue.trend = null;
        smoothedValue.lastUpdate = null;
        int step = stateBase + 63;
        stateIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return null;
    }

    /**
     * Returns the level as stored, which is null before the first update or after a reset.
     */
    private static Object readLevel(Object[] args) {
        SmoothedValue smoothedValue = (SmoothedValue) args[0];
        stateIndex = (stateBase + 33) % 128;
        Double res = smoothedValue.level;
        int step = stateBase + 57;
        stateIndex = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return res;
    }

    // Picks the operation from the sum of the two keys; the hash is not used
    public static Object dispatch(Object[] args, int key, int offset, int hash) {
        switch (key + offset) {
            case 1:
                return advance(args);
            case 2:
                return clearState(args);
            case 3:
                SmoothedValue smoothedValue = (SmoothedValue) args[0];
                // The level and trend arrive boxed as Double, so they are read through Number.
                double level = ((Number) args[1]).doubleValue();
                double trend = ((Number) args[2]).doubleValue();
                smoothedValue.level = level;
                smoothedValue.trend = trend;
                smoothedValue.lastUpdate = new Date();
                stateBase = (stateIndex + 107) % 128;
                return null;
            default:
                return readLevel(args);
        }
    }
}
