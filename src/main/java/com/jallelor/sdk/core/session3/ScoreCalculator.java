/*
 * Keeps one cached score per instance, loaded from a RequestSpec source and updated through the
 * Analyzer methods. The static invoke routes each call by a key pair: the pair used by
 * computeValue reaches loadValue, which asks the source for a value and falls back to 1.0, and the
 * pair used by scoreOf stores a given score in cachedValue. measure fills the cache on first use
 * and returns it. computeIndex returns the index of the first stop at or above the loaded value
 * times 100 and caches that stop as a fraction, and getScore returns the cache as it is. Two
 * static counters are shared by all instances and advanced in every method, and their parity picks
 * the branch each method runs.
 */
package com.jallelor.sdk.core.session3;

import com.jallelor.sdk.core.camera.Analyzer;
import com.jallelor.sdk.core.camera.CameraApi;
import com.jallelor.sdk.core.throws_window.RequestSpec;

import java.util.List;
import java.util.Locale;

public class ScoreCalculator implements Analyzer {
    // Opaque counters that drive the obfuscated branch selection.
    private static int flowState = 1;
    private static int flowCounter;
    /**
     * Score last written by invoke's store path. It is null until measure or computeIndex sets it,
     * and computeIndex resets it to null when no stop matches.
     */
    private Double cachedValue;
    /**
     * Supplier of the loaded value; loadValue passes it to RequestSpec.invoke, and it is never
     * replaced after construction.
     */
    private final RequestSpec source;

    /**
     * Only this is passed, so the key pair here has to select the loadValue path in invoke,
     * because the store path reads args[1] to args[3].
     */
    private Double computeValue() {
        return (Double) invoke(new Object[]{this}, -1553567034, 1553567035, System.identityHashCode(this));
    }

    /**
     * Packs the arguments in the positional layout that invoke's store path unpacks: this, camApi,
     * zoom, score.
     */
    private double scoreOf(CameraApi camApi, Float zoom, Double s) {
        return ((Double) invoke(new Object[]{this, camApi, zoom, s}, 1456984862, -1456984862,
                System.identityHashCode(this))).doubleValue();
    }

    // Depending on the key pair, either stores the given score or loads a fresh value from the source.
    public static Object invoke(Object[] args, int key, int check, int hash) {
        int invertedKey = ~key;
        int invertedCheck = ~check;
        // The key pair and the identity hash feed one integer test. Any result other than 1 takes
        // the store path, and 1 delegates to loadValue, so callers reuse the two fixed pairs from
        // computeValue and scoreOf.
        if (key * -947 + check * 949 + (~(invertedCheck | hash) | invertedKey) * -948
                + ~(~hash | (invertedKey | invertedCheck)) * -948 + (key | invertedCheck) * 948 != 1) {
            ScoreCalculator calculator = (ScoreCalculator) args[0];
            CameraApi camApi = (CameraApi) args[1];
            Float zoom = (Float) args[2];
            Double score = (Double) args[3];
            int state = flowState;
            // Adds 0x61 as xor plus a shifted carry. From state 1, (1^0x61)=96 and (1&0x61)<<1=2
            // give 98, the same as 1+97. Its parity only chooses between two branches that both
            // store the score.
            int next = (state ^ 0x61) + ((state & 0x61) << 1);
            flowCounter = next % 128;
            if (next % 2 != 0) {
                calculator.cachedValue = score;
                Locale.getDefault();
                Object[] copy = new Object[4];
                copy[1] = camApi;
                copy[0] = score;
                copy[5] = zoom;
            } else {
                calculator.cachedValue = score;
                Locale.getDefault();
            }
            // Returns the stored score itself, so a null score in gives null out and leaves
            // cachedValue null.
            return score;
        }
        return loadValue(args);
    }

    @Override // com.jallelor.sdk.core.camera.Analyzer
    public final synchronized double measure(CameraApi camApi, Float zoom) {
        try {
            // Advances the counter by 39 into flowState; an odd sum runs the cache path below.
            int next = flowCounter + 39;
            int state = next % 128;
            flowState = state;
            Throwable failure;
            if (next % 2 != 0) {
                // Loads from the source only while the cache is empty. Later calls return the
                // stored value until computeIndex overwrites it.
                if (cachedValue == null) {
                    flowCounter = (((state | 0x4d) << 1) - (state ^ 0x4d)) % 128;
                    Object[] scoreArgs = new Object[4];
                    Double value = cachedValue = (Double) invoke(new Object[]{this}, -1553567034, 1553567035,
                            System.identityHashCode(this));
                    // Hands the loaded value back through the store path, which writes the same
                    // value to cachedValue again. The returned Double is only dereferenced by
                    // getClass.
                    scoreArgs[0] = this;
                    scoreArgs[1] = camApi;
                    scoreArgs[2] = zoom;
                    scoreArgs[3] = value;
                    ((Double) invoke(scoreArgs, 1456984862, -1456984862, System.identityHashCode(this))).getClass();
                    int afterState = flowState;
                    int low = afterState & 0x79;
                    int high = afterState | 0x79;
                    // Shifting (low|high) left and subtracting high^low gives afterState + 0x79,
                    // the same bitwise addition used throughout.
                    flowCounter = (((low | high) << 1) - (high ^ low)) % 128;
                }
                double doubleValue = cachedValue.doubleValue();
                int current = flowState;
                int masked = current & 0x49;
                int widened = -(-(current | 0x49));
                // masked plus widened is (current&0x49)+(current|0x49), which equals current+0x49.
                // For current 2 this is 0+75=75, the same as 2+73.
                int resultState = (masked ^ widened) + ((widened & masked) << 1);
                flowCounter = resultState % 128;
                if (resultState % 2 == 0) {
                    return doubleValue;
                }
                try {
                    int trap = 37 / 0;
                    return doubleValue;
                } catch (Throwable caught) {
                    failure = caught;
                }
            } else {
                try {
                    throw null;
                } catch (Throwable caught) {
                    failure = caught;
                }
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows whatever a branch caught, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override // com.jallelor.sdk.core.camera.Analyzer
    public final synchronized int computeIndex(CameraApi camApi, Float zoom, List<Integer> stops) {
        try {
            int state = flowState;
            int masked = state & 0x17;
            int next = masked - ~-(-(state ^ 0x17 | masked)) - 1;
            flowCounter = next % 128;
            // Reads a fresh value from the source on every call instead of using cachedValue. On
            // the even branch it is scaled by 100 and truncated toward zero: 0.755 gives 75.5 and
            // a threshold of 75, and the 1.0 fallback gives 100.
            int threshold = (int) (next % 2 != 0
                    ? 100.0 % ((Double) invoke(new Object[]{this}, -1553567034, 1553567035,
                    System.identityHashCode(this))).doubleValue()
                    : ((Double) invoke(new Object[]{this}, -1553567034, 1553567035, System.identityHashCode(this)))
                    .doubleValue() * 100.0);
            int current = flowState;
            flowCounter = ((current ^ 1) + ((current & 1) << 1)) % 128;
            int index = 0;
            Throwable failure;
            while (true) {
                // Walks the stops in list order and returns at the first match, so among several
                // qualifying stops the lowest index wins. An empty list goes straight to the
                // no-match case below.
                if (index < stops.size()) {
                    int loopState = flowState;
                    int toggled = loopState & ~9 | ~loopState & 9;
                    int carry = (loopState & 9) << 1;
                    // toggled plus carry equals loopState + 9.
                    int loopNext = (toggled & carry) + (carry | toggled);
                    flowCounter = loopNext % 128;
                    skip: {
                        Number stop;
                        if (loopNext % 2 != 0) {
                            stop = stops.get(index);
                            try {
                                int trap = 21 / 0;
                                if (stop == null) {
                                    break skip;
                                }
                            } catch (Throwable caught) {
                                failure = caught;
                                break;
                            }
                        } else {
                            // A null entry is skipped, and the scan goes on to the next index.
                            stop = stops.get(index);
                            if (stop == null) {
                                break skip;
                            }
                        }
                        // With a threshold of 50 and stops [null, 30, 60, 80], index 0 is null and
                        // 30 is below, while 60 qualifies, so index 2 is returned and 0.6 is
                        // cached.
                        if (stop.intValue() >= threshold) {
                            // Caches the matching stop as a fraction of 100 through the store path
                            // before its index is returned.
                            int before = flowCounter;
                            flowState = ((before & 0x1d) + (before | 0x1d)) % 128;
                            ((Double) invoke(new Object[]{this, camApi, zoom, stop.intValue() / 100.0}, 1456984862,
                                    -1456984862, System.identityHashCode(this))).getClass();
                            int after = flowCounter;
                            flowState = ((after & 0x73) + (after | 0x73)) % 128;
                            return index;
                        }
                    }
                    index++;
                    int counter = flowCounter;
                    int doubled = (counter ^ 0x2f | counter & 0x2f) << 1;
                    int negated = -(~counter & 0x2f | counter & ~0x2f);
                    // doubled + negated is 2*(counter|0x2f) - (counter^0x2f), which equals counter
                    // + 0x2f.
                    flowState = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
                    continue;
                }
                // No stop reached the threshold. The store path gets a null score, so cachedValue
                // becomes null and getScore returns null afterwards.
                invoke(new Object[]{this, camApi, zoom, null}, 1456984862, -1456984862,
                        System.identityHashCode(this));
                int endState = flowState;
                int endMasked = endState & 0x3f;
                int endMixed = -(-(endState ^ 0x3f | endMasked));
                int endNext = (endMasked & endMixed) + (endMixed | endMasked);
                flowCounter = endNext % 128;
                if (endNext % 2 == 0) {
                    // -1 means no stop matched, including when the list is empty.
                    return -1;
                }
                try {
                    int trap = 59 / 0;
                    return -1;
                } catch (Throwable caught) {
                    failure = caught;
                }
                break;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // com.jallelor.sdk.core.camera.Analyzer
    public final synchronized Double getScore() {
        try {
            int state = flowCounter;
            int masked = state & 0x33;
            int next = ((state ^ 0x33 | masked) << 1) - ~-((state | 0x33) & ~masked) - 1;
            int nextState = next % 128;
            flowState = nextState;
            Throwable failure;
            if (next % 2 != 0) {
                // Returns the cache without loading anything. Before any measure call, or after
                // computeIndex finds no match, the result is null.
                Double scoreValue = this.cachedValue;
                int shifted = (nextState | 0x4f) << 1;
                int negated = -(~nextState & 0x4f | nextState & ~0x4f);
                int resultState = (shifted & negated) + (negated | shifted);
                flowCounter = resultState % 128;
                if (resultState % 2 == 0) {
                    return scoreValue;
                }
                try {
                    int trap = 2 / 0;
                    return scoreValue;
                } catch (Throwable caught) {
                    failure = caught;
                }
            } else {
                try {
                    throw null;
                } catch (Throwable caught) {
                    failure = caught;
                }
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ScoreCalculator(RequestSpec rs) {
        // Only the source is set here; cachedValue stays null until measure or computeIndex runs.
        this.source = rs;
    }

    // Reads the value from the source, falling back to 1.0 when the source has none.
    private static Object loadValue(Object[] args) {
        // Only args[0] is read, and it must be the calculator whose source is queried.
        ScoreCalculator calculator = (ScoreCalculator) args[0];
        int state = flowCounter;
        int masked = state & 0x67;
        int next = masked - ~-(-(state ^ 0x67 | masked)) - 1;
        flowState = next % 128;
        noValue: {
            if (next % 2 == 0) {
                Object[] sourceArgs = new Object[1];
                Double value = (Double) RequestSpec.invoke(sourceArgs, 696648586, -696648579,
                        System.identityHashCode(sourceArgs[0] = calculator.source));
                int trap = 39 / 0;
                if (value == null) {
                    break noValue;
                }
            } else {
                Object[] sourceArgs = new Object[1];
                // A null answer from the source skips to the 1.0 fallback below.
                if ((Double) RequestSpec.invoke(sourceArgs, 696648586, -696648579,
                        System.identityHashCode(sourceArgs[0] = calculator.source)) == null) {
                    break noValue;
                }
            }
            int step = flowCounter + 111;
            flowState = step % 128;
            if (step % 2 == 0) {
                Locale.getDefault();
                Object[] sourceArgs = new Object[1];
                Double value = (Double) RequestSpec.invoke(sourceArgs, 696648586, -696648579,
                        System.identityHashCode(sourceArgs[0] = calculator.source));
                Object[] resultArgs = new Object[1];
                // Returns the result of a further RequestSpec.invoke call on the same source, not
                // the one checked for null above.
                return (Double) RequestSpec.invoke(resultArgs, 696648586, -696648579,
                        System.identityHashCode(resultArgs[0] = calculator.source));
            }
            Locale.getDefault();
            Object[] sourceArgs = new Object[1];
            Double value = (Double) RequestSpec.invoke(sourceArgs, 696648586, -696648579,
                    System.identityHashCode(sourceArgs[0] = calculator.source));
            Object[] resultArgs = new Object[1];
            return (Double) RequestSpec.invoke(resultArgs, 696648586, -696648579,
                    System.identityHashCode(resultArgs[0] = calculator.source));
        }
        // Used when the source answers null. It makes computeIndex's threshold 100, so only stops
        // of 100 or more match.
        Double fallback = 1.0;
        int current = flowState;
        int step = (current ^ 0x44) + ((current & 0x44) << 1) - 1;
        flowCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 77 / 0;
        }
        return fallback;
    }

    /**
     * Casts to the inferred type parameter, an unchecked cast, so checked exceptions pass through
     * without a throws clause. The method always throws, and its return type only lets callers
     * write throw sneakyThrow(...) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
