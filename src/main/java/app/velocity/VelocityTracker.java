package app.velocity;

import H0.g_2;

import V0.c_2;

import s1.y_2;
import s1.z_2;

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
    private final c_2.a_2 strategy;
    private final c_2 xTracker;
    private final c_2 yTracker;
    private long currentPosition;
    private long lastTimestamp;

    {

        strategy = VelocityEstimationKt.isImpulseStrategyEnabled() ? c_2.a_2.Impulse : c_2.a_2.Lsq2;

        xTracker = new c_2(false, strategy, 1, null);

        yTracker = new c_2(false, strategy, 1, null);

    }

    public final void addPosition(long timeNanos, long position) {

        // Both axes are fed the same timestamp, each with its own component of the position.
        xTracker.a(timeNanos, g_2.m(position));

        yTracker.a(timeNanos, g_2.n(position));

    }

    public final long calculateVelocity(long maximumVelocity) {

        boolean maxPositive;
        // Both components of maximumVelocity must be above zero. Otherwise the value is reported
        // through X0.a_2.b, and estimation still runs if that call returns.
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

            X0.a_2.b(message.toString());

        }
        // Each axis is limited by its own component, and the results are combined into one long.
        long velocity = z_2.a(xTracker.d(y_2.h(maximumVelocity)), yTracker.d(y_2.i(maximumVelocity)));
        return velocity;

    }

    public final long getCurrentPosition() {

        return this.currentPosition;

    }

    public final long getLastTimestamp() {

        return this.lastTimestamp;

    }

    public final void reset() {

        xTracker.e();

        yTracker.e();

        // Clears both axis trackers and the timestamp, but keeps currentPosition.
        this.lastTimestamp = 0L;

    }

    public final void setCurrentPosition(long position) {

        this.currentPosition = position;

    }

    /**
     * Compared in VelocityEstimationKt against event.o() with a 40 threshold.
     */
    public final void setLastTimestamp(long timestampMs) {

        this.lastTimestamp = timestampMs;

    }

}
