package app.velocity;

import H0.g_2;

import androidx.compose.ui.input.pointer.util.VelocityTracker1D;
import androidx.compose.ui.internal.InlineClassHelperKt;
import androidx.compose.ui.unit.VelocityKt;

import s1.y_2;

/**
 * Tracks pointer positions over time and estimates their velocity.
 *
 * Feed [addPosition] with current positions, then use [calculateVelocity] to
 * estimate the velocity of the tracked movement. At any time [reset] can be invoked
 * to clear any previous position data.
 *
 * The estimation strategy is chosen by [VelocityEstimationKt.isImpulseStrategyEnabled].
 */

public final class VelocityTracker {

    public VelocityTracker() {

        this.currentPosition = g_2.b.c();

    }

    /**
     * The strategy is read once at construction, so changing the flag later affects only new
     * trackers.
     */
    private final VelocityTracker1D.Strategy strategy;
    private final VelocityTracker1D xTracker;
    private final VelocityTracker1D yTracker;
    private long currentPosition;
    private long lastTimestamp;

    {

        strategy = VelocityEstimationKt.isImpulseStrategyEnabled() ? VelocityTracker1D.Strategy.Impulse : VelocityTracker1D.Strategy.Lsq2;

        xTracker = new VelocityTracker1D(false, strategy);

        yTracker = new VelocityTracker1D(false, strategy);

    }

    public final void addPosition(long timeNanos, long position) {

        // Both axes are fed the same timestamp, each with its own component of the position.
        xTracker.addDataPoint(timeNanos, g_2.m(position));

        yTracker.addDataPoint(timeNanos, g_2.n(position));

    }

    public final long calculateVelocity(long maximumVelocity) {

        boolean maxPositive;
        // Both components of maximumVelocity must be above zero. Otherwise the value is reported
        // through InlineClassHelperKt.throwIllegalStateException, and estimation still runs if that
        // call returns.
        float velocityX = y_2.h(maximumVelocity);

        if (velocityX > 0.0f) {
            float velocityY = y_2.i(maximumVelocity);

            maxPositive = velocityY > 0.0f;

        }

        else {

            maxPositive = false;

        }

        if (!maxPositive) {

            StringBuilder message = new StringBuilder();

            message.append("maximumVelocity should be a positive value. You specified=");

            message.append(y_2.n(maximumVelocity));

            InlineClassHelperKt.throwIllegalStateException(message.toString());

        }
        // Each axis is limited by its own component, and the results are combined into one long.
        long velocity = VelocityKt.Velocity(xTracker.calculateVelocity(y_2.h(maximumVelocity)), yTracker.calculateVelocity(y_2.i(maximumVelocity)));
        return velocity;

    }

    public final long getCurrentPosition() {

        return this.currentPosition;

    }

    public final long getLastTimestamp() {

        return this.lastTimestamp;

    }

    public final void reset() {

        xTracker.resetTracking();

        yTracker.resetTracking();

        // Clears both axis trackers and the timestamp, but keeps currentPosition.
        this.lastTimestamp = 0L;

    }

    public final void setCurrentPosition(long position) {

        this.currentPosition = position;

    }

    /**
     * Compared in VelocityEstimationKt against event.getUptimeMillis() with a 40 threshold.
     */
    public final void setLastTimestamp(long timestampMs) {

        this.lastTimestamp = timestampMs;

    }

}
