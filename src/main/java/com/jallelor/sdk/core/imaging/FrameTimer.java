/*
 * Measures frame timing: each sample() records the seconds since the previous sample() as one
 * interval, less any time spent between start() and stop(). While started, sample() does nothing,
 * and stop() adds the paused span to accumulatedNanos, which the next sample subtracts and then
 * clears. getSnapshot() reports interval statistics in seconds, while getSummary() turns them into
 * frames-per-second rates.
 */
package com.jallelor.sdk.core.imaging;

import com.jallelor.sdk.core.util.FlowStates;
import com.jallelor.sdk.core.util.RunningStats;

public final class FrameTimer {
    private final RunningStats samples = new RunningStats(500);
    private long lastNanos = -1L;
    private volatile long startNanos = -1L;
    // Time spent between start() and stop(), left out of the next frame interval
    private long accumulatedNanos = 0L;

    private boolean isStarted() {
        return startNanos != -1L;
    }

    // Frames per second from the average interval; NaN is reported as zero
    private float averageRate() {
        float rate = 1.0F / samples.computeAverage();
        if (Float.isNaN(rate)) {
            rate = 0.0F;
        }
        return rate;
    }

    private double minRate() {
        if (samples.getMin() == 0.0) {
            return 0.0;
        }
        // The slowest rate comes from the longest interval, so min and max swap when inverted.
        return 1.0 / samples.getMax();
    }

    private double maxRate() {
        if (samples.getMax() == 0.0) {
            return 0.0;
        }
        return 1.0 / samples.getMin();
    }

    public final synchronized void start() {
        if (isStarted()) {
            return;
        }
        this.startNanos = System.nanoTime();
    }

    public final synchronized void sample() {
        if (isStarted()) {
            return;
        }
        long nanoTime = System.nanoTime();
        long lastNanos = this.lastNanos;
        // The first sample has no earlier time, so it only sets the baseline.
        if (lastNanos != -1L) {
            // For example, sample at 0 ms, start at 10 ms, stop at 30 ms and sample at 50 ms give
            // (50 - 0 - 20) ms, stored as 0.03 seconds.
            this.samples.add((nanoTime - lastNanos - this.accumulatedNanos) / 1E09);
        }
        this.lastNanos = nanoTime;
        this.accumulatedNanos = 0L;
    }

    public final synchronized void stop() {
        if (!isStarted()) {
            return;
        }
        this.accumulatedNanos += System.nanoTime() - this.startNanos;
        this.startNanos = -1L;
    }

    public final FlowStates getSnapshot() {
        return new FlowStates(this.samples.computeAverage(), this.samples.getMin(), this.samples.getMax(), this.samples.getCount());
    }

    public final FlowStates getSummary() {
        return new FlowStates(averageRate(), minRate(), maxRate(), this.samples.getCount());
    }

    /**
     * The dispatch form filter.EffectsSurfaceView reads the timer by (its getFrame): the summary.
     */
    public static Object dispatch(Object[] args, int key, int check, int seed) {
        return ((FrameTimer) args[0]).getSummary();
    }
}
