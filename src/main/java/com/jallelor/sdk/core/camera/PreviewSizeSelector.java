/*
 * Picks a camera preview size from a list of Size candidates. It keeps the candidates whose width,
 * height and height-to-width ratio meet minimums, and optionally maximums. It then sorts the
 * survivors by pixel area and returns the smallest, or null when none survive. Both public methods
 * pack their arguments into an Object array and go through dispatch, which selects an
 * implementation from a key triple. The filter, sort, area and ratio helpers are reached the same
 * way, and most steps also update the two static branch values.
 */
package com.jallelor.sdk.core.camera;

import android.util.Size;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Instances carry no fields of their own, so every instance shares the same two static branch
 * values that the private helpers read and rewrite.
 */
public class PreviewSizeSelector implements SizeSelector {
    // Running values that steer the opaque branches in the methods below.
    private static int branchState;
    private static int branchCounter = 1;

    /**
     * Returns the ratio as height divided by width in double arithmetic, so landscape 1920x1080
     * gives 0.5625 and portrait 1080x1920 gives about 1.778. Case 5 is the only case that returns
     * a Double, which is what this cast expects.
     */
    private static double aspectRatio(Size size) {
        return ((Double) dispatch(new Object[]{size}, 1421906243, -1421906238, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    // Routes every call to its implementation; the case follows from the given keys.
    public static Object dispatch(Object[] objArr, int key, int check, int seed) {
        // The case number depends on key, check and seed together, so a call site's three values
        // must be kept exactly as written or the call lands in another case or the default.
        int notCheck = ~check;
        int notKey = ~key;
        switch (key * -500 + check * -500 + (~(notCheck | key) | ~(notKey | check | seed)) * 501
                + ~(notCheck | notKey) * 1002 + ~(notKey | ~seed | check) * 501) {
            case 1:
                return pickBestSize(objArr);
            case 2:
                return computeArea(objArr);
            case 3:
                return filterAtLeastWithRatio(objArr);
            case 4:
                {
                    // Case 4 copies the list into a new ArrayList before sorting, so the caller's
                    // list keeps its order. Collections.sort is stable, so two sizes of equal
                    // area, such as 1280x720 and 720x1280, stay in their input order.
                    List<Size> list = (List<Size>) objArr[0];
                    ArrayList<Size> sorted = new ArrayList<>(list);
                    Collections.sort(sorted, (first, second) -> compareByArea(first, second));
                    int state = branchCounter;
                    int common = state & 0x13;
                    branchState = (common - ~(state ^ 0x13 | common) - 1) % 128;
                    return sorted;
                }
            case 5:
                {
                    Size size = (Size) objArr[0];
                    int state = branchState;
                    branchCounter = ((state ^ 1) + ((state & 1) << 1)) % 128;
                    // Uses floating division. A zero width gives Infinity when height is positive,
                    // which passes any ratio minimum, and NaN when both are zero, which fails
                    // every ratio comparison.
                    double ratio = (double) size.getHeight() / size.getWidth();
                    int current = branchState;
                    int common = current & 0x19;
                    branchCounter = (common + (current ^ 0x19 | common)) % 128;
                    return ratio;
                }
            case 6:
                return pickFirstSize(objArr);
            case 7:
                return compareAreaSizes(objArr);
            // Any selector value without its own case lands here, in the six-argument range
            // filter, so its argument layout must match whatever reaches the default.
            default:
                return filterWithinBounds(objArr);
        }
    }

    /**
     * Returns width times height as an int. Of the two cases that return an Integer, only the area
     * case reads a single Size from the array.
     */
    private static int area(Size size) {
        return ((Integer) dispatch(new Object[]{size}, -1417906078, 1417906080, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Gives the sort comparator's negative, zero or positive result by comparing the two sizes'
     * areas.
     */
    private static int compareByArea(Size size, Size size2) {
        return ((Integer) dispatch(new Object[]{size, size2}, 416864816, -416864809, (int) System.currentTimeMillis())).intValue();
    }

    /**
     * Returns a new list sorted by ascending area; the argument list is left in its original
     * order.
     */
    private static List<Size> sortByArea(List<Size> list) {
        return (List) dispatch(new Object[]{list}, 467826098, -467826094, (int) System.currentTimeMillis());
    }

    /**
     * Receives the list and the three minimums in that order. Here minWidth serves as dispatch's
     * seed, not the time.
     */
    private static List<Size> filterAtLeast(List<Size> list, int minWidth, int minHeight, double minRatio) {
        return (List) dispatch(new Object[]{list, Integer.valueOf(minWidth), Integer.valueOf(minHeight), Double.valueOf(minRatio)}, 1660237953, -1660237950, minWidth);
    }

    /**
     * Receives the list, both minimums, both maximums and the ratio minimum in that order, again
     * with minWidth as the seed.
     */
    private static List<Size> filterByRange(List<Size> list, int minWidth, int minHeight, int maxWidth, int maxHeight, double minRatio) {
        return (List) dispatch(new Object[]{list, Integer.valueOf(minWidth), Integer.valueOf(minHeight), Integer.valueOf(maxWidth), Integer.valueOf(maxHeight), Double.valueOf(minRatio)}, -695150094, 695150094, minWidth);
    }

    private static Object computeArea(Object[] objArr) {
        Size size = (Size) objArr[0];
        int state = branchCounter;
        branchState = ((state & 0x12) + (state | 0x12) - 1) % 128;
        // Plain int multiplication, for example 1920 * 1080 = 2,073,600; it stays in int range for
        // any real sensor size.
        int area = size.getWidth() * size.getHeight();
        int next = branchState + 5;
        branchCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return area;
    }

    /**
     * Reads the list, minWidth, minHeight and minRatio from positions 0 to 3 as Number, so boxed
     * Integer, Float or Double values are all accepted.
     */
    private static Object filterAtLeastWithRatio(Object[] objArr) {
        List list = (List) objArr[0];
        int minWidth = ((Number) objArr[1]).intValue();
        int minHeight = ((Number) objArr[2]).intValue();
        double minRatio = ((Number) objArr[3]).doubleValue();
        // Survivors go into a fresh list in input order. An empty input gives an empty list, not
        // null.
        AbstractCollection collection = new ArrayList<>();
        Iterator iterator = list.iterator();
        int state = branchCounter;
        int doubled = (state | 0x33) << 1;
        int negated = -(~state & 0x33 | state & ~0x33);
        branchState = ((doubled & negated) + (negated | doubled)) % 128;
        while (iterator.hasNext()) {
            int counter = branchCounter;
            int step = ((counter | 0x31) << 1) - (counter ^ 0x31);
            branchState = step % 128;
            Size size;
            checks: {
                if (step % 2 != 0) {
                    size = (Size) iterator.next();
                    int width = size.getWidth();
                    int trap = 60 / 0;
                    // The width test comes first. A size that fails any test leaves the labelled
                    // block and falls to the shared tail below, so it is not added.
                    if (width < minWidth) {
                        break checks;
                    }
                } else {
                    size = (Size) iterator.next();
                    if (size.getWidth() < minWidth) {
                        break checks;
                    }
                }
                int current = branchCounter;
                branchState = (((current | 0x15) << 1) - (current ^ 0x15)) % 128;
                // Height is compared inclusively, so a minimum of 720 keeps a 1280x720 size.
                if (size.getHeight() >= minHeight) {
                    branchCounter = (branchState + 51) % 128;
                    // The ratio is computed only after both dimension tests pass and is also
                    // inclusive: with minRatio 0.5, 1920x1080 (0.5625) is kept and 1920x800 (about
                    // 0.417) is rejected.
                    if (((Double) dispatch(new Object[]{size}, 1421906243, -1421906238, (int) System.currentTimeMillis()))
                            .doubleValue() >= minRatio) {
                        int value = branchState;
                        int both = value & 0x45;
                        int either = -(-(value | 0x45));
                        int sum = (both ^ either) + ((either & both) << 1);
                        branchCounter = sum % 128;
                        if (sum % 2 == 0) {
                            size.getHeight();
                            size.getWidth();
                            ((Double) dispatch(new Object[]{size}, 1421906243, -1421906238,
                                    (int) System.currentTimeMillis())).getClass();
                            collection.add(size);
                            int trap = 11 / 0;
                            continue;
                        }
                        size.getHeight();
                        size.getWidth();
                        ((Double) dispatch(new Object[]{size}, 1421906243, -1421906238, (int) System.currentTimeMillis()))
                                .getClass();
                        collection.add(size);
                        continue;
                    }
                }
            }
            // Sizes rejected by any test reach this point and move on to the next element without
            // being collected.
            size.getHeight();
            size.getWidth();
            ((Double) dispatch(new Object[]{size}, 1421906243, -1421906238, (int) System.currentTimeMillis())).getClass();
            int value = branchState;
            int sum = (value ^ 0x66) + ((value & 0x66) << 1);
            branchCounter = (~sum + (sum << 1)) % 128;
        }
        int counter = branchCounter;
        int both = counter & 0x3f;
        int either = (counter | 0x3f) & ~both;
        int shifted = both << 1;
        branchState = (((either | shifted) << 1) - (either ^ shifted)) % 128;
        return collection;
    }

    /**
     * Reads six arguments in the order list, minWidth, minHeight, maxWidth, maxHeight, minRatio,
     * the same layout pickBestSize builds.
     */
    private static Object filterWithinBounds(Object[] objArr) {
        List list = (List) objArr[0];
        int minWidth = ((Number) objArr[1]).intValue();
        int minHeight = ((Number) objArr[2]).intValue();
        int maxWidth = ((Number) objArr[3]).intValue();
        int maxHeight = ((Number) objArr[4]).intValue();
        double minRatio = ((Number) objArr[5]).doubleValue();
        AbstractCollection collection = new ArrayList<>();
        Iterator iterator = list.iterator();
        int state = branchState;
        branchCounter = (((state | 0x13) << 1) - (state ^ 0x13)) % 128;
        while (iterator.hasNext()) {
            int counter = branchState;
            branchCounter = ((counter ^ 7) + ((counter & 7) << 1)) % 128;
            Size size = (Size) iterator.next();
            // Both lower bounds are inclusive and are checked before any upper bound.
            if (size.getWidth() >= minWidth) {
                int current = branchState;
                branchCounter = (((current | 5) << 1) - (current ^ 5)) % 128;
                if (size.getHeight() >= minHeight) {
                    int value = branchCounter;
                    int differing = value ^ 0x23;
                    int carry = -(-((value & 0x23) << 1));
                    int sum = (differing ^ carry) + ((carry & differing) << 1);
                    branchState = sum % 128;
                    if (sum % 2 != 0) {
                        size.getWidth();
                        throw null;
                    }
                    // Upper bounds are inclusive as well, so maxWidth 1920 with maxHeight 1080
                    // keeps 1920x1080 itself but drops 2560x1440.
                    if (size.getWidth() <= maxWidth) {
                        branchCounter = (branchState + 119) % 128;
                        if (size.getHeight() <= maxHeight) {
                            int shifted = branchState + 32;
                            branchCounter = (~shifted + (shifted << 1)) % 128;
                            // The ratio test runs last, only for sizes already inside the width
                            // and height box.
                            if (((Double) dispatch(new Object[]{size}, 1421906243, -1421906238,
                                    (int) System.currentTimeMillis())).doubleValue() >= minRatio) {
                                int next = branchState + 35;
                                branchCounter = next % 128;
                                if (next % 2 != 0) {
                                    size.getHeight();
                                    size.getWidth();
                                    ((Double) dispatch(new Object[]{size}, 1421906243, -1421906238,
                                            (int) System.currentTimeMillis())).getClass();
                                    collection.add(size);
                                    int latest = branchCounter;
                                    int both = latest & 7;
                                    branchState = (((latest
                                            ^ 7 | both) << 1) - ((latest | 7) & ~both)) % 128;
                                    continue;
                                }
                                size.getHeight();
                                size.getWidth();
                                ((Double) dispatch(new Object[]{size}, 1421906243, -1421906238,
                                        (int) System.currentTimeMillis())).getClass();
                                collection.add(size);
                                throw null;
                            }
                        }
                    }
                }
            }
            size.getHeight();
            size.getWidth();
            ((Double) dispatch(new Object[]{size}, 1421906243, -1421906238, (int) System.currentTimeMillis())).getClass();
            int current = branchCounter;
            int differing = current ^ 0x4b;
            branchState = (((current
                    & 0x4b | differing) << 1) - ~-differing - 1) % 128;
        }
        int counter = branchState;
        int both = counter & 0xb;
        branchCounter = (((counter
                | 0xb) & ~both) - ~-(-(both << 1)) - 1) % 128;
        return collection;
    }

    /**
     * Expects the array built by chooseBestSizeInRange: the selector, then the ratio, minWidth,
     * minHeight, maxWidth, maxHeight and the list at position 6.
     */
    private static Object pickBestSize(Object[] objArr) {
        PreviewSizeSelector selector = (PreviewSizeSelector) objArr[0];
        Object[] sortArgs = new Object[1];
        Object[] filterArgs = new Object[6];
        // The ratio arrives as a float and is widened to double for the filter. For example, 0.6f
        // becomes about 0.6000000238, so a 1000x600 size, whose ratio is exactly 0.6 in double,
        // fails the ratio test.
        float minRatio = ((Number) objArr[1]).floatValue();
        int minWidth = ((Number) objArr[2]).intValue();
        int minHeight = ((Number) objArr[3]).intValue();
        int maxWidth = ((Number) objArr[4]).intValue();
        int maxHeight = ((Number) objArr[5]).intValue();
        filterArgs[0] = (List) objArr[6];
        branchState = (branchCounter + 71) % 128;
        filterArgs[1] = Integer.valueOf(minWidth);
        filterArgs[2] = Integer.valueOf(minHeight);
        filterArgs[3] = Integer.valueOf(maxWidth);
        filterArgs[4] = Integer.valueOf(maxHeight);
        filterArgs[5] = Double.valueOf(minRatio);
        // Runs in two stages: first the range filter builds the survivor list, then that list is
        // handed to the area sort, whose sorted copy becomes the working list.
        sortArgs[0] = (List) dispatch(filterArgs, -695150094, 695150094, minWidth);
        List list = (List) dispatch(sortArgs, 467826098, -467826094, (int) System.currentTimeMillis());
        Iterator iterator = list.iterator();
        int state = branchCounter;
        int both = state & 0x47;
        int either = state ^ 0x47 | both;
        branchState = (((both | either) << 1) - (either ^ both)) % 128;
        while (iterator.hasNext()) {
            int counter = branchCounter;
            int doubled = (counter ^ 0x1d | counter & 0x1d) << 1;
            int negated = -(~counter & 0x1d | counter & ~0x1d);
            branchState = ((doubled & negated) + (negated | doubled)) % 128;
            Size size = (Size) iterator.next();
            size.getHeight();
            size.getWidth();
            int current = branchState;
            int common = current & 0x2f;
            branchCounter = (common + (current ^ 0x2f | common)) % 128;
        }
        // When no candidate passes every bound, the result is null rather than an exception, so
        // callers must check for it.
        if (list.isEmpty()) {
            int next = (branchState + 45) % 128;
            branchCounter = next;
            int common = next & 0x29;
            branchState = (((next
                    ^ 0x29 | common) << 1) - ~-((next | 0x29) & ~common) - 1) % 128;
            return null;
        }
        // The sorted list starts with the smallest area, so this is the smallest-area size inside
        // all bounds; ties go to the one listed first in the input.
        Size size = (Size) list.get(0);
        int counter = branchCounter;
        int common = counter & 0x7b;
        int combined = -(-(counter ^ 0x7b | common));
        int sum = ((common | combined) << 1) - (combined ^ common);
        branchState = sum % 128;
        if (sum % 2 != 0) {
            int trap = 87 / 0;
        }
        return size;
    }

    /**
     * Unbounded variant. It filters by minimums only and then takes the smallest-area match. Like
     * pickBestSize it returns null when no size qualifies.
     */
    private static Object pickFirstSize(Object[] objArr) {
        PreviewSizeSelector selector = (PreviewSizeSelector) objArr[0];
        Object[] sortArgs = new Object[1];
        Object[] filterArgs = new Object[4];
        float minRatio = ((Number) objArr[1]).floatValue();
        int minWidth = ((Number) objArr[2]).intValue();
        int minHeight = ((Number) objArr[3]).intValue();
        filterArgs[0] = (List) objArr[4];
        branchState = (branchCounter + 121) % 128;
        filterArgs[1] = Integer.valueOf(minWidth);
        filterArgs[2] = Integer.valueOf(minHeight);
        filterArgs[3] = Double.valueOf(minRatio);
        // Builds the four-element layout the minimum-only filter reads, with the float ratio
        // widened to double as in pickBestSize.
        sortArgs[0] = (List) dispatch(filterArgs, 1660237953, -1660237950, minWidth);
        List list = (List) dispatch(sortArgs, 467826098, -467826094, (int) System.currentTimeMillis());
        Iterator iterator = list.iterator();
        int state = branchCounter;
        int doubled = (state | 0x33) << 1;
        int upper = state & ~0x33;
        int lower = ~state & 0x33;
        while (true) {
            branchState = (doubled - (lower | upper)) % 128;
            if (!iterator.hasNext()) {
                break;
            }
            int counter = branchCounter;
            int common = counter & 0x43;
            int rest = (counter | 0x43) & ~common;
            int carry = -(-(common << 1));
            branchState = (((rest | carry) << 1) - (rest ^ carry)) % 128;
            Size size = (Size) iterator.next();
            size.getHeight();
            size.getWidth();
            int current = branchCounter;
            doubled = (current ^ 0x21 | current & 0x21) << 1;
            upper = current & ~0x21;
            lower = ~current & 0x21;
        }
        if (list.isEmpty()) {
            return null;
        }
        // As in the bounded variant, the first element is the smallest-area survivor, and equal
        // areas keep input order.
        Size size = (Size) list.get(0);
        int counter = branchCounter;
        int common = counter & 0x15;
        int either = counter | 0x15;
        int sum = (common & either) + (either | common);
        branchState = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return size;
    }

    /**
     * Expects exactly two Size values at positions 0 and 1; this is the comparator used by the
     * area sort.
     */
    private static Object compareAreaSizes(Object[] objArr) {
        Size size = (Size) objArr[0];
        Size size2 = (Size) objArr[1];
        int state = branchCounter;
        int next = ((state ^ 0x61 | state & 0x61) << 1) - (~state & 0x61 | state & ~0x61);
        branchState = next % 128;
        if (next % 2 != 0) {
            Integer.compare(((Integer) dispatch(new Object[]{size}, -1417906078, 1417906080,
                    (int) System.currentTimeMillis())).intValue(),
                    ((Integer) dispatch(new Object[]{size2}, -1417906078, 1417906080, (int) System.currentTimeMillis()))
                    .intValue());
            throw null;
        }
        // Integer.compare returns a negative value when the first area is smaller, which makes the
        // sort ascending, and it cannot overflow the way subtracting the areas could.
        return Integer.valueOf(Integer.compare(((Integer) dispatch(new Object[]{size}, -1417906078, 1417906080,
                (int) System.currentTimeMillis())).intValue(),
                ((Integer) dispatch(new Object[]{size2}, -1417906078, 1417906080, (int) System.currentTimeMillis()))
                .intValue()));
    }

    /**
     * Packs this, the ratio, both minimums and the list in the order pickFirstSize reads them and
     * passes minWidth as the seed. It returns the smallest-area size that meets all minimums, or
     * null.
     */
    @Override
    public final Size chooseBestSize(float minRatio, int minWidth, int minHeight, List<Size> list) {
        return (Size) dispatch(new Object[]{this, Float.valueOf(minRatio), Integer.valueOf(minWidth), Integer.valueOf(minHeight), list}, -1145653095, 1145653101, minWidth);
    }

    /**
     * Packs seven values in the order pickBestSize reads them, with the list last. It returns the
     * smallest-area size that fits the bounds and ratio, or null.
     */
    @Override
    public final Size chooseBestSizeInRange(float minRatio, int minWidth, int minHeight, int maxWidth, int maxHeight, List<Size> list) {
        return (Size) dispatch(new Object[]{this, Float.valueOf(minRatio), Integer.valueOf(minWidth), Integer.valueOf(minHeight), Integer.valueOf(maxWidth), Integer.valueOf(maxHeight), list}, -2088640611, 2088640612, minWidth);
    }
}
