/*
 * Picks an auto-exposure target frame-rate range for a camera. getFpsRange and selectRange both go
 * through dispatch, which folds its three int keys into a selector and calls one of three workers.
 * The camera worker, getFpsRangeImpl, reads the camera's advertised ranges and asks the rate
 * worker for a target rate. It then hands the ranges and that rate to selectRangeImpl for the
 * search. Every worker steps the shared static counters stateA and stateB, and their parity picks
 * between branches, so the outcome of a call can depend on how many calls came before it.
 */
package com.jallelor.sdk.core.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

public final class FpsRangeSelector {

    // Counters stepped on every call; their parity drives the guarded branches below
    private static int stateA;
    private static int stateB = 1;

    /**
     * Wraps the camera in a one-element argument array for dispatch and casts the returned object
     * back to a Range.
     */
    static Range<Integer> getFpsRange(CameraCharacteristics characteristics) {
        return (Range<Integer>) dispatch(new Object[]{characteristics}, -1820265066, 1820265066, (int) System.currentTimeMillis());
    }

    /**
     * Boxes the desired rate next to the range array, so that dispatch can forward both to the
     * search.
     */
    private static Range<Integer> selectRange(Range<Integer>[] availableFps, int desiredFrameRate) {
        return (Range<Integer>) dispatch(new Object[]{availableFps, Integer.valueOf(desiredFrameRate)}, 606565314, -606565313, desiredFrameRate);
    }

    // Returns the range whose upper bound equals the desired rate, else the closest one
    private static Object selectRangeImpl(Object[] objArr) {
        // Ranges are compared only by their upper bound. One below the desired rate beats one
        // above it, and between two on the same side the smaller distance wins. For example, with
        // desired rate 30, uppers 15, 24 and 60, and a start at index 0: 15 becomes the first
        // best, 24 replaces it (distance 6 against 15), and 60 is skipped because the best is
        // already below, so 24 is returned.
        Range[] rangeArr = (Range[]) objArr[0];
        int desiredFrameRate = ((Number) objArr[1]).intValue();
        int state = stateB;
        int low = state & 0x67;
        int high = -(-(state ^ 0x67 | low));
        int next = ((low | high) << 1) - (high ^ low);
        stateA = next % 128;
        int length;
        int index;
        // Counter parity sets the starting index to 1 or 0, so on some calls the first range is
        // never examined.
        if (next % 2 != 0) {
            length = rangeArr.length;
            index = 1;
        } else {
            length = rangeArr.length;
            index = 0;
        }
        Range range = null;
        while (index < length) {
            int loopState = stateB;
            stateA = (-2 - ~(((loopState | 0x28) << 1) - (loopState ^ 0x28))) % 128;
            Range range2 = rangeArr[index];
            // An exact upper-bound match ends the search at once, before any later range is looked
            // at.
            if (((Integer) range2.getUpper()).intValue() == desiredFrameRate) {
                int matchState = stateB;
                int matchNext = ((matchState ^ 0x32) + ((matchState & 0x32) << 1) - 1) % 128;
                stateA = matchNext;
                stateB = (((matchNext | 0x45) << 1) - (matchNext ^ 0x45)) % 128;
                return range2;
            }
            evaluate: {
                // The first range examined becomes the initial best, whatever its distance from
                // the desired rate.
                if (range == null) {
                    int firstState = stateB;
                    int firstLow = firstState & 3;
                    int firstHigh = firstState ^ 3 | firstLow;
                    int firstNext = ((firstLow | firstHigh) << 1) - (firstHigh ^ firstLow);
                    stateA = firstNext % 128;
                    if (firstNext % 2 != 0) {
                        int divided = 23 / 0;
                    }
                    range = range2;
                } else {
                    // The candidate is above the target while the current best is below it, so the
                    // best is kept unchanged.
                    if (((Integer) range2.getUpper()).intValue() > desiredFrameRate) {
                        int aboveState = stateA;
                        int aboveMixed = aboveState ^ 0xf;
                        int aboveShifted = (aboveState & 0xf | aboveMixed) << 1;
                        int aboveNegated = -aboveMixed;
                        stateB = ((aboveShifted ^ aboveNegated) + ((aboveShifted & aboveNegated) << 1)) % 128;
                        if (((Integer) range.getUpper()).intValue() < desiredFrameRate) {
                            break evaluate;
                        }
                    }
                    // The candidate is below the target while the current best is above it, so the
                    // candidate replaces the best without a distance check.
                    if (((Integer) range2.getUpper()).intValue() < desiredFrameRate) {
                        int belowState = stateB;
                        int belowNext = (belowState & 0x2f) + (belowState | 0x2f);
                        stateA = belowNext % 128;
                        if (belowNext % 2 != 0) {
                            ((Integer) range.getUpper()).intValue();
                            throw null;
                        }
                        if (((Integer) range.getUpper()).intValue() > desiredFrameRate) {
                            int swapState = stateA;
                            stateB = (((swapState ^ 9 | swapState & 9) << 1) - ~-(~swapState & 9 | swapState & ~9) - 1) % 128;
                            range = range2;
                            break evaluate;
                        }
                    }
                    // Both ranges are now on the same side of the target. The bit expressions
                    // below add the desired rate to each negated upper bound, giving desired minus
                    // upper, so the test compares absolute distances. Strict less-than keeps the
                    // earlier range on a tie.
                    int negatedCandidate = -((Integer) range2.getUpper()).intValue();
                    int candidateXor = ~negatedCandidate & desiredFrameRate | ~desiredFrameRate & negatedCandidate;
                    int candidateCarry = (negatedCandidate & desiredFrameRate) << 1;
                    int negatedCurrent = -((Integer) range.getUpper()).intValue();
                    int currentAnd = desiredFrameRate & negatedCurrent;
                    int currentOr = negatedCurrent | desiredFrameRate;
                    if (Math.abs((candidateXor & candidateCarry) + (candidateCarry | candidateXor)) < Math.abs((currentAnd & currentOr) + (currentOr | currentAnd))) {
                        int closerState = stateB;
                        int closerXor = closerState ^ 0x3f;
                        int closerCarry = (closerState & 0x3f) << 1;
                        int closerNext = ((closerXor ^ closerCarry) + ((closerCarry & closerXor) << 1)) % 128;
                        stateA = closerNext;
                        stateB = ((closerNext & 0x3d) - ~-(-(closerNext | 0x3d)) - 1) % 128;
                        range = range2;
                    }
                }
            }
            // This bit expression equals index + 1, so the loop steps one range at a time.
            index = ((index & 1) << 1) + (index ^ 1);
            int endState = stateA;
            int endLow = endState & 0x4f;
            int endHigh = -(-(endState ^ 0x4f | endLow));
            stateB = ((endLow & endHigh) + (endHigh | endLow)) % 128;
        }
        int exitNext = stateA + 57;
        stateB = exitNext % 128;
        if (exitNext % 2 == 0) {
            throw null;
        }
        // Null when no range was examined, as with an empty array, or a one-element array when the
        // search started at index 1.
        return range;
    }

    private static Object getFpsRangeImpl(Object[] objArr) {
        CameraCharacteristics cameraCharacteristics = (CameraCharacteristics) objArr[0];
        int state = stateA;
        int low = state & 0x21;
        int next = low - ~-(-(state ^ 0x21 | low)) - 1;
        stateB = next % 128;
        Object result;
        // Counter parity chooses 40 or 30 as the base rate handed to the rate worker. The two
        // branches are otherwise identical.
        if (next % 2 == 0) {
            Object[] selectArgs = new Object[2];
            Object[] rateArgs = new Object[2];
            // CameraCharacteristics.get yields null when the key is absent, and an empty array
            // fails at ranges[0]. Only the first range's lower bound feeds the rate choice.
            Range[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            int lowerBound = ((Integer) ranges[0].getLower()).intValue();
            rateArgs[0] = lowerBound;
            rateArgs[1] = 40;
            selectArgs[0] = ranges;
            // The picked rate becomes the desired rate for the range search that follows.
            int targetRate = ((Integer) dispatch(rateArgs, 741904835, -741904833, lowerBound)).intValue();
            selectArgs[1] = targetRate;
            result = dispatch(selectArgs, 606565314, -606565313, targetRate);
        } else {
            Object[] selectArgs = new Object[2];
            Object[] rateArgs = new Object[2];
            Range[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            int lowerBound = ((Integer) ranges[0].getLower()).intValue();
            rateArgs[0] = lowerBound;
            rateArgs[1] = 30;
            selectArgs[0] = ranges;
            int targetRate = ((Integer) dispatch(rateArgs, 741904835, -741904833, lowerBound)).intValue();
            selectArgs[1] = targetRate;
            result = dispatch(selectArgs, 606565314, -606565313, targetRate);
        }
        Range range = (Range) result;
        int exitState = stateB;
        int exitLow = exitState & 0x77;
        int exitHigh = -(-(exitState | 0x77));
        int exitNext = ((exitLow | exitHigh) << 1) - (exitHigh ^ exitLow);
        stateA = exitNext % 128;
        if (exitNext % 2 != 0) {
            throw null;
        }
        return range;
    }

    // The keys select the operation: 1 searches the ranges, 2 picks the target rate, anything else reads the camera
    public static Object dispatch(Object[] objArr, int encoderProfilesProviderClass, int desiredFrameRate, int widthi) {
        // The selector is a weighted sum of bitwise combinations of the three keys. Only the
        // values 1 and 2 are singled out, and every other value falls through to the camera read.
        int notSecond = ~desiredFrameRate;
        int notThird = ~widthi;
        int mixed = notThird | encoderProfilesProviderClass;
        int selector = encoderProfilesProviderClass * 1773 + desiredFrameRate * -885
                + (~(~encoderProfilesProviderClass | notSecond) | ~(notSecond | widthi) | ~(mixed | desiredFrameRate)) * 886
                + (encoderProfilesProviderClass | ~(desiredFrameRate | notThird)) * -1772
                + ~mixed * 886;
        if (selector != 1) {
            if (selector != 2) {
                return getFpsRangeImpl(objArr);
            }
            int lowerBound = ((Number) objArr[0]).intValue();
            ((Number) objArr[1]).intValue();
            int state = stateB;
            int low = state & 0x4f;
            stateA = ((~low & (state | 0x4f)) - ~-(-(low << 1)) - 1) % 128;
            // A lower bound above 1000 returns 17598 or 30000, chosen by counter parity. Any other
            // lower bound returns 30; for example, a lower bound of 15 gives 30.
            if (lowerBound > 1000) {
                int shifted = state + 106;
                int next = ~shifted + (shifted << 1);
                stateA = next % 128;
                int rate = next % 2 != 0 ? 17598 : 30000;
                int mask = state & 0x19;
                stateA = (((state | 0x19) & ~mask) + (mask << 1)) % 128;
                return rate;
            }
            stateA = (((state | 0x6a) << 1) - (state ^ 0x6a) - 1) % 128;
            return 30;
        }
        return selectRangeImpl(objArr);
    }

    /**
     * Uses the same key pair that getFpsRangeImpl passes when it asks for a target rate.
     */
    private static int resolveFrameRate(int lowerBound, int baseRate) {
        return ((Integer) dispatch(new Object[]{lowerBound, baseRate}, 741904835, -741904833, lowerBound)).intValue();
    }
}
