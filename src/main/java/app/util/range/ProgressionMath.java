package app.util.range;

/**
 * Math methods for integer progressions.
 */
public abstract class ProgressionMath {

    /**
     * Returns the last element actually reached when stepping from first
     * towards last with the given step.
     */
    public static final int progressionLast(int first, int last, int step) {
        if (step > 0) {
            // Example: first 1, last 9, step 3 gives 9 - 2 = 7, the last of 1, 4, 7.
            return first < last ? last - modularDistance(last, first, step) : last;
        } else if (step < 0) {
            // Example: first 10, last 2, step -3 gives 2 + 2 = 4, the last of 10, 7, 4.
            return first > last ? last + modularDistance(first, last, -step) : last;
        } else {
            // A zero step never moves from first, so no last element exists.
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    // Difference of the two values modulo step, always non-negative.
    private static final int modularDistance(int from, int to, int step) {
        var diff = positiveMod(from, step) - positiveMod(to, step);
        return positiveMod(diff, step);
    }

    // Remainder of a divided by b, shifted into the non-negative range.
    private static final int positiveMod(int a, int b) {
        var mod = a % b;
        // Java's % keeps the dividend's sign, so -7 % 3 is -1, shifted here to 2.
        return mod >= 0 ? mod : mod + b;
    }
}
