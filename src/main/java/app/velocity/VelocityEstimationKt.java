/*
 * Pointer velocity helpers. trackVelocity feeds a VelocityTracker from a PointerInputChange, by
 * default adding recorded positions directly because useDirectPositions starts true.
 * estimateVelocity applies the impulse method and fitPolynomial does a least-squares fit.
 * useImpulseStrategy starts false, and VelocityTracker reads it when built, so trackers use Lsq2.
 */
package app.velocity;

import H0.g_2;

import androidx.compose.ui.input.pointer.HistoricalChange;
import androidx.compose.ui.input.pointer.PointerEventKt;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.util.DataPointAtTime;
import androidx.compose.ui.internal.InlineClassHelperKt;

import java.util.List;

import kotlin.collections.ArraysKt;

public abstract class VelocityEstimationKt {
    private static boolean useDirectPositions = true;
    private static boolean useImpulseStrategy = false;

    public static final float estimateVelocity(float[] data, float[] time, int n, boolean isDataDifferentiated) {

        return VelocityEstimationKt.computeImpulseVelocity(data, time, n, isDataDifferentiated);

    }

    public static final void addDataPoint(DataPointAtTime[] samples, int index, long time, float data) {

        VelocityEstimationKt.updateOrInsertSample(samples, index, time, data);

    }

    public static final void trackVelocity(VelocityTracker tracker, PointerInputChange event) {

        if (VelocityEstimationKt.useDirectPositions) {

            VelocityEstimationKt.trackPositionsDirect(tracker, event);

        }

        else {

            VelocityEstimationKt.trackPositionsAccumulated(tracker, event);

        }

    }

    // Sums the position deltas of the event's history into the tracker's current position
    private static final void trackPositionsAccumulated(VelocityTracker tracker, PointerInputChange event) {

        // A down event restarts accumulation: the current position is set from the event and old
        // samples are cleared before the history is walked.
        if (PointerEventKt.changedToDownIgnoreConsumed(event)) {

            tracker.setCurrentPosition(event.h());

            tracker.reset();

        }

        // Each pass compares the change's b() with the previous step's value through g_2.q, then
        // makes it the new reference.
        long startTime = event.k();
        List changes = event.getHistorical();
        int n = changes.size();
        for (int i = 0; i < n; i++) {

            HistoricalChange change = (HistoricalChange) changes.get(i);

            long delta = g_2.q(change.b(), startTime);

            startTime = change.b();
            tracker.setCurrentPosition(g_2.r(tracker.getCurrentPosition(), delta));
            tracker.addPosition(change.getUptimeMillis(), tracker.getCurrentPosition());

        }

        long deltah = g_2.q(event.h(), startTime);

        tracker.setCurrentPosition(g_2.r(tracker.getCurrentPosition(), deltah));

        tracker.addPosition(event.getUptimeMillis(), tracker.getCurrentPosition());

    }

    // Adds the event's recorded positions as they are
    private static final void trackPositionsDirect(VelocityTracker tracker, PointerInputChange event) {

        HistoricalChange change;

        if (PointerEventKt.changedToDownIgnoreConsumed(event)) {

            tracker.reset();

        }

        // Positions are added for every event except those for which changedToUpIgnoreConsumed is true.
        if (!PointerEventKt.changedToUpIgnoreConsumed(event)) {

            List changeList = event.getHistorical();
            int size = changeList.size();
            int index = 0;
            while (index < size) {

                change = (HistoricalChange) changeList.get(index);
                tracker.addPosition(change.getUptimeMillis(), change.a());
                index++;

            }

            tracker.addPosition(event.getUptimeMillis(), event.g());

        }

        // An up event arriving more than 40 ms after the last one clears stale data
        if (PointerEventKt.changedToUpIgnoreConsumed(event)) {

            // lastTimestamp still holds the previous event's time because it is overwritten only
            // below: previous at 1000 ms and up at 1050 ms gives 50 > 40, so samples are dropped,
            // while an up at 1030 ms keeps them.
            if ((event.getUptimeMillis() - tracker.getLastTimestamp()) > 40L) {

                tracker.reset();

            }

        }

        // Stored on every event, up and down included, for the next event's 40 ms check.
        tracker.setLastTimestamp(event.getUptimeMillis());

    }

    // Estimates velocity from the kinetic energy accumulated between consecutive samples
    private static final float computeImpulseVelocity(float[] data, float[] time, int n, boolean isDataDifferentiated) {

        // Pairs each index from last down to 1 with the one before it; n must be at least 1, and n
        // = 1 returns 0.
        int last = n - 1;
        float currentTime = time[last];
        float velocitySquared = 0.0f;
        int index = last;
        while (index > 0) {

            int previous = index - 1;
            float previousTime = time[previous];
            // Equal timestamps are skipped to avoid dividing by zero; if all are equal the result
            // is 0.
            if (currentTime != previousTime) {

                float candidateVelocity = (isDataDifferentiated ? -data[previous] : data[index] - data[previous]) / (currentTime - previousTime);
                // velocitySquared holds energy E, with velocity sign(E)*sqrt(2|E|), and each step
                // adds (v - that velocity) * |v|. For data 0,10,30 at times 0,1,2, the first pair
                // gives v=20 and E=400, halved to 200. The next pair gives v=10 against 20, adding
                // -100 to leave 100, so the result is sqrt(200) ≈ 14.14.
                velocitySquared += (candidateVelocity - Math.signum(velocitySquared) * (float) Math.sqrt(2 * Math.abs(velocitySquared))) * Math.abs(candidateVelocity);
                if (index == last) {

                    // Applies only when the last pair has distinct times; halving v*|v| makes
                    // sqrt(2|E|) equal that pair's speed.
                    velocitySquared *= 0.5f;

                }

            }

            index--;
            currentTime = previousTime;

        }

        return Math.signum(velocitySquared) * (float) Math.sqrt(2 * Math.abs(velocitySquared));

    }

    private static final float dotProduct(float[] p, float[] q) {

        // The length comes from p, so q must have at least as many entries.
        int n = p.length;
        float result = 0.0f;
        for (int i = 0; i < n; i++) {

            result += p[i] * q[i];

        }

        return result;

    }

    public static final boolean isImpulseStrategyEnabled() {

        return VelocityEstimationKt.useImpulseStrategy;

    }

    // Least-squares polynomial fit via Gram-Schmidt QR decomposition and back substitution
    public static final float[] fitPolynomial(float[] x, float[] y, int n, int degree, float[] result) {

        // Both checks report through InlineClassHelperKt.throwIllegalArgumentException; if that returns, the code below still runs.
        if (degree < 1) {

            InlineClassHelperKt.throwIllegalArgumentException("The degree must be at positive integer");

        }

        if (n == 0) {

            InlineClassHelperKt.throwIllegalArgumentException("At least one point must be provided");

        }

        // More coefficients than points cannot be fitted, so the degree drops to n - 1: n = 2 with
        // degree 2 gives a line.
        if (degree >= n) {

            degree = n - 1;

        }

        int rows = degree + 1;
        float[][] powers = new float[rows][];
        for (int row = 0; row < rows; row++) {

            powers[row] = new float[n];

        }

        for (int point = 0; point < n; point++) {

            powers[0][point] = 1.0f;
            for (int row = 1; row < rows; row++) {

                powers[row][point] = powers[row - 1][point] * x[point];

            }

        }

        float[][] orthonormal = new float[rows][];
        for (int row = 0; row < rows; row++) {

            orthonormal[row] = new float[n];

        }

        float[][] upperTriangular = new float[rows][];
        for (int row = 0; row < rows; row++) {

            upperTriangular[row] = new float[rows];

        }

        // Modified Gram-Schmidt: each projection uses the partly reduced vector, which is then
        // normalized in place in orthonormal[row].
        for (int row = 0; row < rows; row++) {

            float[] vector = orthonormal[row];
            ArraysKt.copyInto(powers[row], vector, 0, 0, n);
            for (int other = 0; other < row; other++) {

                float[] otherVector = orthonormal[other];
                float projection = VelocityEstimationKt.dotProduct(vector, otherVector);
                for (int point = 0; point < n; point++) {

                    vector[point] -= otherVector[point] * projection;

                }

            }

            float norm = (float) Math.sqrt(VelocityEstimationKt.dotProduct(vector, vector));
            // A tiny norm, as when all x are equal, is floored to avoid dividing by zero.
            if (norm < 0.000001f) {

                norm = 1.0E-6f;

            }

            float inverseNorm = 1.0f / norm;
            for (int point = 0; point < n; point++) {

                vector[point] *= inverseNorm;

            }

            float[] rowValues = upperTriangular[row];
            for (int column = 0; column < rows; column++) {

                // Zero left of the diagonal, so each powers[column] equals the sum of
                // upperTriangular[row][column] times orthonormal[row].
                rowValues[column] = column < row ? 0.0f : VelocityEstimationKt.dotProduct(vector, powers[column]);

            }

        }

        // Back substitution from the top coefficient: result[row] = (orthonormal[row]·y minus the
        // sum of R[row][col]·result[col] for col > row) / R[row][row]. result needs degree + 1
        // slots, ordered from the constant term up, and y needs n entries.
        for (int row = degree; -1 < row; row--) {

            float value = VelocityEstimationKt.dotProduct(orthonormal[row], y);
            float[] rowValues = upperTriangular[row];
            int next = row + 1;
            if (next <= degree) {

                int column = degree;
                while (true) {

                    value -= rowValues[column] * result[column];
                    if (column == next) {

                        break;

                    }

                    column--;

                }

            }

            result[row] = value / rowValues[row];

        }

        return result;

    }

    private static final void updateOrInsertSample(DataPointAtTime[] samples, int index, long time, float data) {

        DataPointAtTime sample = samples[index];
        // Each slot is created once and then updated in place, so repeated samples allocate no new
        // objects.
        if (sample == null) {

            samples[index] = new DataPointAtTime(time, data);

        }

        else {

            sample.setTime(time);
            sample.setDataPoint(data);

        }

    }

}
