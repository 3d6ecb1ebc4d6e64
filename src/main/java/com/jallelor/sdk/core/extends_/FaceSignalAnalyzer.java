/*
 * Turns camera frame data into face-capture metrics by evaluating expression formulas over camera
 * settings, smoothed luminance and histogram intensities. The constructor builds eight DispatchKey
 * formulas that share the same custom operators, the functions clamp, h and ho, and the variables
 * A and F. setExifData, setFocalLength, setHistogram and setCombinedValue feed inputs. update
 * binds the per-frame variables, evaluates the brightness, condition and scale formulas, feeds the
 * primary smoother and packs the results into a CaptureMetrics. updateTiming and updateDelay bind
 * elapsed time as p into their own formulas, captureBaseline freezes the inputs that ho, so and vo
 * read, and debugDescription renders the last metrics. Nearly every helper is reached through the
 * static dispatch switch, and the static counters stateIndex and mask are rewritten by almost
 * every call and shared by all instances.
 */
package com.jallelor.sdk.core.extends_;

import android.content.Context;
import android.text.TextUtils;

import com.jallelor.sdk.core.camera.Analyzer;
import com.jallelor.sdk.core.camera.ExifData;
import com.jallelor.sdk.core.format.ValueFormatter;
import com.jallelor.sdk.core.util.ArgsCodec;
import com.jallelor.sdk.core.try_errors.WrappedException;
import com.jallelor.sdk.core.util.SmoothedValue;

import java.util.Locale;

/**
 * Constructed only from within its package. The state-changing entry points are synchronized on
 * the instance, but stateIndex and mask are static, so their updates are not ordered between two
 * instances.
 */
public class FaceSignalAnalyzer {
    // Counters that drive the opaque predicates throughout this class.
    private static int stateIndex = 0;
    private static int mask = 1;
    /**
     * The eight formula fields are filled once by the default dispatch case, which the constructor
     * triggers. Each later evaluation takes one of them as the base, binds per-call variables onto
     * the key returned from that base, and evaluates an expression string read from strings.
     */
    private DispatchKey firstConditionFormula;
    private DispatchKey secondConditionFormula;
    private DispatchKey delayFormula;
    private DispatchKey scaleFormula;
    private DispatchKey stabilityFormula;
    private DispatchKey thirdConditionFormula;
    private DispatchKey brightnessFormula;
    private DispatchKey luminanceFormula;
    /**
     * Live histogram from setHistogram, read by the h function. captureBaseline copies it into
     * baselineHistogram. The ho function prefers baselineHistogram and uses this field when the
     * baseline is null.
     */
    private Histogram histogram;
    private Histogram baselineHistogram;
    /**
     * Both smoothers use a factor of 0.4. primarySmoother receives luminance from the refresh step
     * and feeds c and update's log2 brightness fallback. secondarySmoother receives values from
     * setCombinedValue and feeds s, so, the null gate inside h, and captureBaseline.
     */
    private final SmoothedValue primarySmoother;
    private final SmoothedValue secondarySmoother;
    /**
     * Null until captureBaseline runs, and null again if the secondary smoother is empty at that
     * moment. While it is null, so falls back to the live s value and ho uses the live secondary
     * value.
     */
    private Double baselineSignal;
    /**
     * Camera values written by setExifData, each paired there with a fallback for a missing EXIF
     * entry. The constructor values 0.01, 0.0, 1.8 and 100.0 equal those fallbacks, so an analyzer
     * with no EXIF data reads the same as one whose EXIF lacked every entry.
     */
    private double exposureTime;
    private double aperture;
    private double brightnessValue;
    private double fNumber;
    private double iso;
    private double focalLength;
    private ExifData exifData;
    /**
     * Presence flags set from the raw EXIF reads before any fallback is applied. They are needed
     * because the numeric fields alone cannot tell a real ISO of 100 from the 100.0 fallback.
     */
    private boolean hasIso;
    private boolean hasFNumber;
    private boolean hasExposureTime;
    /**
     * Written at the start of every update from fNumber and exposureTime by computeLogRatio, and
     * bound as e in every formula evaluation.
     */
    private double exposureValue;
    /**
     * Per-frame brightness, bound as v. captureBaseline copies it into baselineBrightness, which
     * is bound as vo.
     */
    private double brightness;
    private double baselineBrightness;
    /**
     * Results of the three condition formulas in update. Each is true only when its formula
     * evaluated to exactly 1.0. The synchronized isXxxConditionMet methods read them back.
     */
    private boolean firstCondition;
    private boolean secondCondition;
    private boolean thirdCondition;
    /**
     * Raw result of the scale formula, with no range check. It is 1.0 until the first update.
     */
    private double scale;
    /**
     * delayElapsed and stable hold the last results of updateDelay and updateTiming. elapsed holds
     * the p value most recently passed by either method.
     */
    private boolean delayElapsed;
    private boolean stable;
    private double elapsed;
    /**
     * Last result of update. describeState returns an empty string while this is null.
     */
    private CaptureMetrics metrics;
    private final Context context;
    /**
     * getScore on this source supplies the z variable. A null score becomes 1.0.
     */
    private final Analyzer sampleSource;
    /**
     * Supplies every expression string handed to the evaluator, and the eight labelled entries at
     * the top of describeState.
     */
    private final Buffer2 strings;

    /**
     * Backs the clamp function. Key 552293927 plus offset -552293926 is 1, so this reaches
     * computeCombinedValue. The salt is the current time and does not change the case chosen.
     */
    private static double applyNamedFunction(String name, DispatchKey.Variable variable) {
        return ((Double) dispatch(new Object[]{name, variable}, 552293927, -552293926, (int) System.currentTimeMillis()))
                .doubleValue();
    }

    /**
     * Backs the € operator. 1913327201 minus 1913327183 is 18, which selects lessOrEqualFlag. So a
     * € b yields 1.0 when a <= b and 0.0 otherwise.
     */
    private static double scaleOp(double left, char symbol, double right) {
        return ((Double) dispatch(new Object[]{left, symbol, right}, 1913327201, -1913327183,
                (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Single entry point for the helpers. Callers box their arguments in args and choose a case by
     * key and offset. For example, initFormulas passes 315694313 and -315694313, which sum to 0
     * and reach the default case, while evaluateFormula passes -1859680402 and 1859680423, which
     * sum to 21. A pair that sums to a different number reaches a different helper, and any sum
     * outside 1 to 21 rebuilds all formulas and returns null, so keys and cases must be changed
     * together.
     */
    public static Object dispatch(Object[] args, int key, int offset, int salt) {
        int inverted = ~key;
        // The selector works out to key + offset.
        switch (key * -381 + offset * 192 + inverted * -191 + (key | ~(offset | salt)) * 191
                + (~(inverted | offset) | ~(offset | ~salt)) * 191) {
            // Cases 1 to 21 each map to one helper or one inline block. The returned Object is
            // usually a boxed Double, which callers cast.
            case 1:
                return computeCombinedValue(args);
            case 2:
                return computeNumberOrOne(args);
            // Case 3 backs the h function. It reads the single argument from the variable with
            // Variable key sum 1, then re-enters dispatch with -897989908 and 897989912, which sum
            // to 4. So h(x) is computePixelIntensity at position x.
            case 3:
                {
                    Object[] scoreArgs = new Object[2];
                    FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) (scoreArgs[0] = (FaceSignalAnalyzer) args[0]);
                    String name = (String) args[1];
                    Object[] variableArgs = new Object[1];
                    DispatchKey.Variable variable = (DispatchKey.Variable) (variableArgs[0] = (DispatchKey.Variable) args[2]);
                    // The counter arithmetic on either side of the lookup only writes stateIndex.
                    // The returned score comes solely from the nested dispatch.
                    int state = mask;
                    int sum = ((state | 0x3a) << 1) - (state ^ 0x3a);
                    stateIndex = (~sum + (sum << 1)) % 128;
                    scoreArgs[1] = ((Double) DispatchKey.Variable.dispatch(variableArgs, -821544718, 821544719,
                            System.identityHashCode(variable))).doubleValue();
                    double score = ((Double) dispatch(scoreArgs, -897989908, 897989912,
                            System.identityHashCode(analyzer))).doubleValue();
                    int next = mask;
                    stateIndex = ((next ^ 0x79) + ((next & 0x79) << 1)) % 128;
                    return score;
                }
            case 4:
                return computePixelIntensity(args);
            case 5:
                return computeZoom(args);
            // Case 6 builds one formula evaluator. It creates a fresh DispatchKey, then chains
            // DispatchKey.dispatch calls, each taking the key returned by the previous step, so
            // the order of steps decides what the final key carries. Functions are attached with
            // key sum 8, operators with 16, A with 23 and F with 15. It returns the last key
            // without storing it; the default case stores the results.
            case 6:
                {
                    Object[] focalArgs = new Object[3];
                    Object[] ambientArgs = new Object[3];
                    Object[] hoArgs = new Object[3];
                    Object[] hArgs = new Object[3];
                    FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
                    Object[] euroArgs = new Object[2];
                    Object[] poundArgs = new Object[2];
                    Object[] orArgs = new Object[2];
                    Object[] andArgs = new Object[2];
                    Object[] lessArgs = new Object[2];
                    Object[] greaterArgs = new Object[2];
                    Object[] clampArgs = new Object[3];
                    // The fresh evaluator is both the base of the chain and the identity used as
                    // salt for the first call.
                    DispatchKey evaluator = (DispatchKey) (clampArgs[0] = new DispatchKey());
                    clampArgs[1] = "clamp";
                    // clamp receives three values read in turn from its variable; see
                    // computeCombinedValue for how they are combined.
                    clampArgs[2] = (DispatchKey.Function) (name, variable) -> applyNamedFunction(name, variable);
                    DispatchKey withClamp = (DispatchKey) (greaterArgs[0] = (DispatchKey) DispatchKey.dispatch(clampArgs,
                            -1670761967, 1670761975, System.identityHashCode(evaluator)));
                    // Each operator maps to a helper that returns 1.0 or 0.0: > to
                    // greaterThanFlag, < to computeCombinedMetric, & to equalsOneFlag, | to case
                    // 19, £ to greaterOrEqual and € to lessOrEqualFlag. The comparisons pass 10 in
                    // both numeric slots, while & and | pass 5. All six pass 66 and false.
                    greaterArgs[1] = new DispatchKey.Operator('>', 10, 10, 66, false,
                            (left, symbol, right) -> greaterThanOp(left, symbol, right));
                    DispatchKey withGreater = (DispatchKey) (lessArgs[0] = (DispatchKey) DispatchKey.dispatch(greaterArgs,
                            1418281400, -1418281384, System.identityHashCode(withClamp)));
                    lessArgs[1] = new DispatchKey.Operator('<', 10, 10, 66, false,
                            (left, symbol, right) -> lessThanOp(left, symbol, right));
                    DispatchKey withLess = (DispatchKey) (andArgs[0] = (DispatchKey) DispatchKey.dispatch(lessArgs,
                            1418281400, -1418281384, System.identityHashCode(withGreater)));
                    andArgs[1] = new DispatchKey.Operator('&', 5, 5, 66, false,
                            (left, symbol, right) -> andOp(left, symbol, right));
                    DispatchKey withAnd = (DispatchKey) (orArgs[0] = (DispatchKey) DispatchKey.dispatch(andArgs,
                            1418281400, -1418281384, System.identityHashCode(withLess)));
                    orArgs[1] = new DispatchKey.Operator('|', 5, 5, 66, false,
                            (left, symbol, right) -> orOp(left, symbol, right));
                    DispatchKey withOr = (DispatchKey) (poundArgs[0] = (DispatchKey) DispatchKey.dispatch(orArgs,
                            1418281400, -1418281384, System.identityHashCode(withAnd)));
                    poundArgs[1] = new DispatchKey.Operator('\u00a3', 10, 10, 66, false,
                            (left, symbol, right) -> powerOp(left, symbol, right));
                    DispatchKey withPound = (DispatchKey) (euroArgs[0] = (DispatchKey) DispatchKey.dispatch(poundArgs,
                            1418281400, -1418281384, System.identityHashCode(withOr)));
                    euroArgs[1] = new DispatchKey.Operator('\u20ac', 10, 10, 66, false,
                            (left, symbol, right) -> scaleOp(left, symbol, right));
                    DispatchKey withEuro = (DispatchKey) (hArgs[0] = (DispatchKey) DispatchKey.dispatch(euroArgs,
                            1418281400, -1418281384, System.identityHashCode(withPound)));
                    hArgs[1] = "h";
                    // h and ho capture this analyzer, so they read its histograms and smoothers at
                    // evaluation time. A and F below, by contrast, are values fixed when the
                    // formula is built.
                    hArgs[2] = (DispatchKey.Function) (name, variable) -> analyzer.evaluateFunctionH(name, variable);
                    DispatchKey withH = (DispatchKey) (hoArgs[0] = (DispatchKey) DispatchKey.dispatch(hArgs,
                            -1670761967, 1670761975, System.identityHashCode(withEuro)));
                    hoArgs[1] = "ho";
                    hoArgs[2] = (DispatchKey.Function) (name, variable) -> analyzer.evaluateFunctionHo(name, variable);
                    DispatchKey withHo = (DispatchKey) (ambientArgs[0] = (DispatchKey) DispatchKey.dispatch(hoArgs,
                            -1670761967, 1670761975, System.identityHashCode(withH)));
                    ambientArgs[1] = "A";
                    // A is computed once here from BitmapFilters with key sum 1 and passed with
                    // DispatchKey key sum 23. It stays the same for every later evaluation of this
                    // formula.
                    ambientArgs[2] = ((Double) BitmapFilters.dispatch(new Object[0], -78346199, 78346200,
                            (int) System.currentTimeMillis())).doubleValue();
                    DispatchKey withAmbient = (DispatchKey) (focalArgs[0] = (DispatchKey) DispatchKey.dispatch(ambientArgs,
                            1809373038, -1809373015, System.identityHashCode(withHo)));
                    focalArgs[1] = "F";
                    // F is the focalLength at build time, boxed into a Double now. A later
                    // setFocalLength or EXIF focal length therefore does not change the F these
                    // formulas see unless they are rebuilt. When built from the constructor, F is
                    // 0.0.
                    focalArgs[2] = analyzer.focalLength;
                    DispatchKey withFocalLength = (DispatchKey) DispatchKey.dispatch(focalArgs, -872432914, 872432929,
                            System.identityHashCode(withAmbient));
                    int state = stateIndex;
                    int common = state & 9;
                    mask = (((state | 9) & ~common) + (common << 1)) % 128;
                    return withFocalLength;
                }
            case 7:
                return evaluateInput(args);
            case 8:
                return computeSmoothedSignal(args);
            case 9:
                return greaterOrEqual(args);
            case 10:
                return computeLimitedValue(args);
            case 11:
                return computeCurvature(args);
            case 12:
                return describeState(args);
            case 13:
                return greaterThanFlag(args);
            case 14:
                return computeSmoothedDifference(args);
            case 15:
                return computeBaselineIntensity(args);
            case 16:
                return computeCombinedMetric(args);
            case 17:
                return equalsOneFlag(args);
            case 18:
                return lessOrEqualFlag(args);
            // Case 19 backs the | operator. Each ternary makes the same comparison in both arms,
            // so the result is 0.0 only when neither left nor right equals 1.0, and 1.0 otherwise.
            // For example, 0.0 | 1.0 gives 1.0, while 0.5 | 0.0 gives 0.0 because only an exact
            // 1.0 counts as true.
            case 19:
                {
                    double left = ((Number) args[0]).doubleValue();
                    ((Character) args[1]).getClass();
                    double right = ((Number) args[2]).doubleValue();
                    int state = stateIndex;
                    int common = state & 0x3b;
                    int either = state ^ 0x3b | common;
                    int sum = (common & either) + (common | either);
                    mask = sum % 128;
                    if (sum % 2 == 0 ? 1.0 != left : 1.0 != left) {
                        int shifted = (state ^ 0x3a) + ((state & 0x3a) << 1) - 1;
                        int reduced = shifted % 128;
                        mask = reduced;
                        if (shifted % 2 == 0 ? 1.0 != right : 1.0 != right) {
                            int common2 = reduced & 0x4d;
                            int rest = (reduced | 0x4d) & ~common2;
                            int carry = common2 << 1;
                            stateIndex = (((rest | carry) << 1) - (rest ^ carry)) % 128;
                            return 0.0;
                        }
                    }
                    int next = mask;
                    int doubled = (next ^ 0x69 | next & 0x69) << 1;
                    int negated = -(~next & 0x69 | next & ~0x69);
                    stateIndex = ((doubled & negated) + (negated | doubled)) % 128;
                    return 1.0;
                }
            case 20:
                return computeLogRatio(args);
            case 21:
                return evaluateFormulaChain(args);
            // The default case is reached from the constructor and initFormulas with key sum 0. It
            // fills all eight formula fields by running case 6 once for each, so every formula
            // gets its own evaluator with the same operators and functions. It must run before
            // update, updateTiming or updateDelay, which read these fields.
            default:
                {
                    Object[] luminanceArgs = new Object[1];
                    Object[] stabilityArgs = new Object[1];
                    Object[] delayArgs = new Object[1];
                    Object[] brightnessArgs = new Object[1];
                    Object[] scaleArgs = new Object[1];
                    Object[] thirdArgs = new Object[1];
                    Object[] firstArgs = new Object[1];
                    Object[] secondArgs = new Object[1];
                    FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
                    secondArgs[0] = analyzer;
                    int state = mask;
                    stateIndex = ((state ^ 0xf) + ((state & 0xf) << 1)) % 128;
                    analyzer.secondConditionFormula = (DispatchKey) dispatch(secondArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    firstArgs[0] = analyzer;
                    analyzer.firstConditionFormula = (DispatchKey) dispatch(firstArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    thirdArgs[0] = analyzer;
                    analyzer.thirdConditionFormula = (DispatchKey) dispatch(thirdArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    scaleArgs[0] = analyzer;
                    analyzer.scaleFormula = (DispatchKey) dispatch(scaleArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    brightnessArgs[0] = analyzer;
                    analyzer.brightnessFormula = (DispatchKey) dispatch(brightnessArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    delayArgs[0] = analyzer;
                    analyzer.delayFormula = (DispatchKey) dispatch(delayArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    stabilityArgs[0] = analyzer;
                    analyzer.stabilityFormula = (DispatchKey) dispatch(stabilityArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    luminanceArgs[0] = analyzer;
                    analyzer.luminanceFormula = (DispatchKey) dispatch(luminanceArgs, -977458857, 977458863,
                            System.identityHashCode(analyzer));
                    // Returns null; the two callers ignore the result.
                    mask = (stateIndex + 21) % 128;
                    return null;
                }
        }
    }

    /**
     * Binds the elapsed time as p into stabilityFormula, evaluates it with an expression string
     * from strings, and stores in stable whether it passed. The parity of the counter sum chooses
     * one of two arms. One arm sets p to timestamp modulo 1000 and passes on a result of 0.0; the
     * other sets p to timestamp divided by 1000 and passes on 1.0. For timestamp 2500 these give p
     * values of 500.0 and 2.5.
     */
    final synchronized boolean updateTiming(long timestamp) {
        int state = stateIndex;
        boolean result = true;
        int sum = (state ^ 0x51) + ((state & 0x51) << 1);
        mask = sum % 128;
        int next;
        if (sum % 2 == 0) {
            Object[] evaluateArgs = new Object[3];
            Object[] variableArgs = new Object[3];
            // elapsed is written before evaluation, so it holds the new p even when the check
            // fails or the evaluation throws.
            double seconds = elapsed = timestamp % 1000.0;
            DispatchKey formula = (DispatchKey) (variableArgs[0] = stabilityFormula);
            variableArgs[1] = "p";
            variableArgs[2] = seconds;
            // The binding returns the key used for this evaluation alone. The stabilityFormula
            // field is passed in as the base on every call.
            DispatchKey withTime = (DispatchKey) DispatchKey.dispatch(variableArgs, -872432914, 872432929,
                    System.identityHashCode(formula));
            Object[] stringArgs = new Object[1];
            Buffer2 source = (Buffer2) (stringArgs[0] = strings);
            evaluateArgs[0] = this;
            evaluateArgs[1] = withTime;
            // Buffer2 key sum 19 supplies this formula's expression string.
            evaluateArgs[2] = (String) Buffer2.dispatch(stringArgs, 209484321, -209484302, System.identityHashCode(source));
            if (((Double) dispatch(evaluateArgs, -1859680402, 1859680423, System.identityHashCode(this))).doubleValue()
                    != 0.0) {
                next = stateIndex;
                mask = (((next | 0x71) << 1) - (next ^ 0x71)) % 128;
                result = false;
            } else {
                mask = (stateIndex + 67) % 128;
            }
        } else {
            Object[] evaluateArgs = new Object[3];
            Object[] variableArgs = new Object[3];
            // The division arm turns a millisecond timestamp into seconds; for example, 1500
            // becomes 1.5.
            double seconds = elapsed = timestamp / 1000.0;
            DispatchKey formula = (DispatchKey) (variableArgs[0] = stabilityFormula);
            variableArgs[1] = "p";
            variableArgs[2] = seconds;
            DispatchKey withTime = (DispatchKey) DispatchKey.dispatch(variableArgs, -872432914, 872432929,
                    System.identityHashCode(formula));
            Object[] stringArgs = new Object[1];
            Buffer2 source = (Buffer2) (stringArgs[0] = strings);
            evaluateArgs[0] = this;
            evaluateArgs[1] = withTime;
            evaluateArgs[2] = (String) Buffer2.dispatch(stringArgs, 209484321, -209484302, System.identityHashCode(source));
            if (((Double) dispatch(evaluateArgs, -1859680402, 1859680423, System.identityHashCode(this))).doubleValue()
                    != 1.0) {
                next = stateIndex;
                mask = (((next | 0x71) << 1) - (next ^ 0x71)) % 128;
                result = false;
            } else {
                mask = (stateIndex + 67) % 128;
            }
        }
        // stable is true only when the evaluation returned exactly the value the chosen arm
        // expects.
        stable = result;
        int last = stateIndex;
        mask = ((last & 0x49) + (last | 0x49)) % 128;
        return result;
    }

    /**
     * A non-null value is added to secondarySmoother through SmoothedValue key sum 1. Null resets
     * the smoother through key sum 2, so h, s and a later captureBaseline then see whatever the
     * reset smoother reports. This smoother feeds only the secondary paths, never c or the
     * brightness fallback.
     */
    final synchronized void setCombinedValue(Double value) {
        int state = stateIndex;
        mask = ((state & 1) + (state | 1)) % 128;
        if (value != null) {
            mask = (-2 - ~((state ^ 0x46) + ((state & 0x46) << 1))) % 128;
            Object[] addArgs = new Object[2];
            SmoothedValue smoother = (SmoothedValue) (addArgs[0] = secondarySmoother);
            addArgs[1] = value;
            Double smoothed = (Double) SmoothedValue.dispatch(addArgs, -429675590, 429675591,
                    System.identityHashCode(smoother));
            int next = stateIndex;
            int common = next & 0x21;
            int either = -(-(next ^ 0x21 | common));
            mask = (((common | either) << 1) - (either ^ common)) % 128;
            return;
        }
        Object[] resetArgs = new Object[1];
        // The reset call passes the smoother as both the only argument and the salt.
        SmoothedValue.dispatch(resetArgs, 1567542075, -1567542073, System.identityHashCode(resetArgs[0] = secondarySmoother));
        int sum = stateIndex + 11;
        mask = sum % 128;
        if (sum % 2 == 0) {
            try {
                int trap = 36 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Reads each EXIF quantity through ExifData.dispatch and stores it paired with a fallback
     * through ArgsCodec key sum 7. The fallbacks are 0.0 for aperture and brightness, 100.0 for
     * ISO, 1.8 for f-number and 0.01 for exposure time. Focal length is paired with its own
     * current value. ISO, f-number and exposure time also set presence flags from the raw read.
     * The ExifData reference is kept for the extra fields that buildResult copies.
     */
    final void setExifData(ExifData exifData) {
        // A single boxed 0.0 serves as the fallback for both aperture and brightness.
        Double zero = 0.0;
        synchronized (this) {
            int state = mask;
            int common = state & 0x51;
            int sum = common + (state ^ 0x51 | common);
            stateIndex = sum % 128;
            int parity = sum % 2;
            boolean present = false;
            Double isoValue;
            boolean hasIsoValue;
            isoCheck: {
                int next;
                // Both arms read aperture and ISO the same way: aperture with ExifData key sum 7
                // and ISO with key sum 16. Only the counter bookkeeping differs between them.
                if (parity != 0) {
                    aperture = ((Double) ArgsCodec.dispatch(new Object[]{(Double) ExifData.dispatch(new Object[]{exifData},
                            209299923, -209299916, System.identityHashCode(exifData)), zero}, -934849172, 934849179,
                            (int) System.currentTimeMillis())).doubleValue();
                    isoValue = (Double) ExifData.dispatch(new Object[]{exifData}, 240891738, -240891722,
                            System.identityHashCode(exifData));
                    if (isoValue == null) {
                        next = mask;
                        stateIndex = ((next & 0x11) + (next | 0x11)) % 128;
                        hasIsoValue = false;
                        break isoCheck;
                    }
                } else {
                    aperture = ((Double) ArgsCodec.dispatch(new Object[]{(Double) ExifData.dispatch(new Object[]{exifData},
                            209299923, -209299916, System.identityHashCode(exifData)), zero}, -934849172, 934849179,
                            (int) System.currentTimeMillis())).doubleValue();
                    isoValue = (Double) ExifData.dispatch(new Object[]{exifData}, 240891738, -240891722,
                            System.identityHashCode(exifData));
                    if (isoValue == null) {
                        next = mask;
                        stateIndex = ((next & 0x11) + (next | 0x11)) % 128;
                        hasIsoValue = false;
                        break isoCheck;
                    }
                }
                int after = mask;
                int diff = after ^ 0x2f;
                int carry = (after & 0x2f) << 1;
                stateIndex = (((diff | carry) << 1) - (carry ^ diff)) % 128;
                hasIsoValue = true;
            }
            // hasIso reflects the raw read, so a real ISO that happens to equal 100 still counts
            // as present.
            hasIso = hasIsoValue;
            iso = ((Double) ArgsCodec.dispatch(new Object[]{isoValue, 100.0}, -934849172, 934849179,
                    (int) System.currentTimeMillis())).doubleValue();
            // The f-number is read with ExifData key sum 12.
            Double fNumberValue = (Double) ExifData.dispatch(new Object[]{exifData}, 728528672, -728528660,
                    System.identityHashCode(exifData));
            boolean hasFNumberValue;
            if (fNumberValue != null) {
                int next = mask;
                stateIndex = ((next ^ 0xf) + ((next & 0xf) << 1)) % 128;
                hasFNumberValue = true;
            } else {
                mask = (stateIndex + 29) % 128;
                hasFNumberValue = false;
            }
            hasFNumber = hasFNumberValue;
            // With no f-number in the EXIF data, fNumber is paired with 1.8, the same value the
            // constructor starts with.
            fNumber = ((Double) ArgsCodec.dispatch(new Object[]{fNumberValue, 1.8}, -934849172, 934849179,
                    (int) System.currentTimeMillis())).doubleValue();
            // The brightness value is read with ExifData key sum 1. update treats this field
            // specially when it equals the sentinel of its chosen arm.
            brightnessValue = ((Double) ArgsCodec.dispatch(new Object[]{(Double) ExifData.dispatch(new Object[]{exifData},
                    14073674, -14073673, System.identityHashCode(exifData)), zero}, -934849172, 934849179,
                    (int) System.currentTimeMillis())).doubleValue();
            // The exposure time is read with ExifData key sum 13.
            Double exposureTimeValue = (Double) ExifData.dispatch(new Object[]{exifData}, 10205581, -10205568,
                    System.identityHashCode(exifData));
            if (exposureTimeValue != null) {
                int next = mask;
                int diff = next & ~0x3f | ~next & 0x3f;
                int carry = (next & 0x3f) << 1;
                int reduced = ((diff & carry) + (carry | diff)) % 128;
                stateIndex = reduced;
                int common2 = reduced & 0x31;
                int rest = ~common2 & (reduced | 0x31);
                int shifted = -(-(common2 << 1));
                mask = ((rest & shifted) + (shifted | rest)) % 128;
                present = true;
            } else {
                int next = mask;
                int common2 = next & 0x5d;
                int either = next ^ 0x5d | common2;
                stateIndex = ((common2 & either) + (either | common2)) % 128;
            }
            hasExposureTime = present;
            // The 0.01 fallback feeds computeLogRatio. With the 1.8 f-number fallback, the
            // multiply arm there takes log2 of 3.24 / 0.01 = 324.
            exposureTime = ((Double) ArgsCodec.dispatch(new Object[]{exposureTimeValue, 0.01}, -934849172, 934849179,
                    (int) System.currentTimeMillis())).doubleValue();
            // The focal length is read with ExifData key sum 17, and its fallback is the current
            // field value. A missing entry therefore leaves whatever setFocalLength or an earlier
            // call stored.
            focalLength = ((Double) ArgsCodec.dispatch(new Object[]{(Double) ExifData.dispatch(new Object[]{exifData},
                    264061645, -264061628, System.identityHashCode(exifData)), focalLength}, -934849172, 934849179,
                    (int) System.currentTimeMillis())).doubleValue();
            // Kept so that buildResult can copy the fourteen extra EXIF fields. Both methods hold
            // the same lock, so buildResult never sees a half-applied set.
            this.exifData = exifData;
            int last = mask;
            stateIndex = ((last ^ 0x26) + ((last & 0x26) << 1) - 1) % 128;
        }
    }

    /**
     * Backs the & operator; key sum 17 selects equalsOneFlag.
     */
    private static double andOp(double left, char symbol, double right) {
        return ((Double) dispatch(new Object[]{left, symbol, right}, 292464243, -292464226,
                (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Backs the h function; key sum 3 reaches case 3, which reads the argument and samples the
     * live histogram.
     */
    private double evaluateFunctionH(String name, DispatchKey.Variable variable) {
        return ((Double) dispatch(new Object[]{this, name, variable}, -945055746, 945055749, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Backs the | operator; key sum 19 selects the inline case 19.
     */
    private static double orOp(double left, char symbol, double right) {
        return ((Double) dispatch(new Object[]{left, symbol, right}, 1973791750, -1973791731,
                (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Backs the ho function; key sum 7 selects evaluateInput, which reads the argument and
     * forwards it to computeBaselineIntensity.
     */
    private double evaluateFunctionHo(String name, DispatchKey.Variable variable) {
        return ((Double) dispatch(new Object[]{this, name, variable}, -1109461246, 1109461253,
                System.identityHashCode(this))).doubleValue();
    }

    /**
     * Wraps case 21, evaluateFormulaChain. update, updateTiming, updateDelay and refresh call
     * dispatch with the same key directly.
     */
    private double evaluateFormula(DispatchKey formula, String expression) {
        return ((Double) dispatch(new Object[]{this, formula, expression}, -1859680402, 1859680423,
                System.identityHashCode(this))).doubleValue();
    }

    /**
     * Backs the > operator; key sum 13 selects greaterThanFlag.
     */
    private static double greaterThanOp(double left, char symbol, double right) {
        return ((Double) dispatch(new Object[]{left, symbol, right}, -591780106, 591780119,
                (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Key sum 15 selects computeBaselineIntensity. buildResult calls this at 0.5 for the baseline
     * value that describeState shows under h[o](0.5).
     */
    private double transformValue(double d) {
        return ((Double) dispatch(new Object[]{this, d}, -2083185129, 2083185144, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Backs the £ operator; key sum 9 selects greaterOrEqual, so a £ b yields 1.0 when a >= b.
     */
    private static double powerOp(double left, char symbol, double right) {
        return ((Double) dispatch(new Object[]{left, symbol, right}, -470622408, 470622417,
                (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Stores the float value of a non-null focal length, widened to double. Null leaves the
     * previous value in place, including one from EXIF. The new value reaches buildResult and the
     * EXIF fallback, but not the F already fixed inside the built formulas.
     */
    final synchronized void setFocalLength(Float focal) {
        try {
            int state = stateIndex;
            int sum = (((state ^ 0x13 | state & 0x13) << 1) - ~-(~state & 0x13 | state & ~0x13) - 1) % 128;
            mask = sum;
            Throwable error;
            if (focal != null) {
                sum += 111;
                stateIndex = sum % 128;
                if (sum % 2 != 0) {
                    focalLength = focal.floatValue();
                    try {
                        int trap = 16 / 0;
                    } catch (Throwable caught) {
                        error = caught;
                        throw error;
                    }
                } else {
                    focalLength = focal.floatValue();
                }
            }
            int next = stateIndex;
            int diff = next & ~0x49 | ~next & 0x49;
            int carry = -(-((next & 0x49) << 1));
            int total = (diff & carry) + (carry | diff);
            mask = total % 128;
            if (total % 2 != 0) {
                return;
            }
            try {
                int trap = 91 / 0;
                return;
            } catch (Throwable caught) {
                error = caught;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Anything caught here is rethrown unchanged through sneakyThrow, so callers see the
            // original exception type.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Replaces the live histogram used by h, and by ho while no baseline histogram exists. Null
     * makes h return -1.0, and ho as well when there is no baseline histogram.
     */
    final synchronized void setHistogram(Histogram histogram) {
        int sum = -2 - ~(mask + 114);
        stateIndex = sum % 128;
        if (sum % 2 != 0) {
            this.histogram = histogram;
            try {
                int trap = 44 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            this.histogram = histogram;
        }
    }

    /**
     * Backs the < operator; key sum 16 selects computeCombinedMetric, which returns 1.0 when left
     * < right.
     */
    private static double lessThanOp(double left, char symbol, double right) {
        return ((Double) dispatch(new Object[]{left, symbol, right}, -774687414, 774687430,
                (int) System.currentTimeMillis())).doubleValue();
    }

    /**
     * Key sum 4 selects computePixelIntensity. buildResult samples the live histogram at 0.5
     * through this method.
     */
    private double scoreFor(double d) {
        return ((Double) dispatch(new Object[]{this, d}, -897989908, 897989912, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Assigns every field, then dispatches key sum 0 to the default case to build the eight
     * formulas, so F inside them is the 0.0 set here. Both smoothers start empty. Until they hold
     * values, h and the log2 brightness fallback return -1.0, and c and s are passed with -1.0
     * fallbacks.
     */
    FaceSignalAnalyzer(Context context, Buffer2 strings, Analyzer sampleSource) {
        Object[] initArgs = new Object[1];
        primarySmoother = new SmoothedValue(0.4);
        secondarySmoother = new SmoothedValue(0.4);
        baselineSignal = null;
        exposureTime = 0.01;
        aperture = 0.0;
        brightnessValue = 0.0;
        fNumber = 1.8;
        iso = 100.0;
        focalLength = 0.0;
        exifData = null;
        hasIso = false;
        hasFNumber = false;
        hasExposureTime = false;
        exposureValue = 0.0;
        brightness = 0.0;
        baselineBrightness = 0.0;
        firstCondition = false;
        secondCondition = false;
        thirdCondition = false;
        scale = 1.0;
        delayElapsed = false;
        stable = false;
        elapsed = 0.0;
        metrics = null;
        this.context = context;
        this.sampleSource = sampleSource;
        this.strings = strings;
        initArgs[0] = this;
        dispatch(initArgs, 315694313, -315694313, System.identityHashCode(this));
    }

    /**
     * Case 16, behind the < operator. It returns 1.0 when left < right and 0.0 otherwise, boxed as
     * a Double. For example, 0.3 < 0.5 gives 1.0 and 0.5 < 0.5 gives 0.0. A NaN operand gives 0.0
     * because every comparison with NaN is false.
     */
    private static Object computeCombinedMetric(Object[] args) {
        double left = ((Number) args[0]).doubleValue();
        ((Character) args[1]).getClass();
        double right = ((Number) args[2]).doubleValue();
        int state = mask;
        int common = state & 0x67;
        int either = -(-(state ^ 0x67 | common));
        stateIndex = ((common & either) + (common | either)) % 128;
        double result;
        if (left < right) {
            int reduced = (((state ^ 0x57 | state & 0x57) << 1) - (~state & 0x57 | state & ~0x57)) % 128;
            stateIndex = reduced;
            int common2 = reduced & 0x11;
            int sum = common2 - ~(reduced ^ 0x11 | common2) - 1;
            mask = sum % 128;
            if (sum % 2 == 0) {
                throw null;
            }
            result = 1.0;
        } else {
            int doubled = (state ^ 0x1b | state & 0x1b) << 1;
            int negated = -(~state & 0x1b | state & ~0x1b);
            stateIndex = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
            result = 0.0;
        }
        return result;
    }

    /**
     * Case 21 is the single evaluation path for every formula. Starting from the given key, it
     * binds a, c, e, i, n, s, so, t, v, vo and z in that order, each binding returning the key
     * used for the next. It then evaluates the expression with DispatchKey key sum 17 and returns
     * the Double. c, s, so and z are computed during this call, so every evaluation reads the
     * smoothers, the baseline and sampleSource as they are at that moment.
     */
    private static Object evaluateFormulaChain(Object[] args) {
        try {
            Object[] calculateArgs = new Object[2];
            Object[] zoomVariableArgs = new Object[3];
            Object[] zoomArgs = new Object[1];
            Object[] baselineBrightnessArgs = new Object[3];
            Object[] brightnessArgs = new Object[3];
            Object[] exposureTimeArgs = new Object[3];
            Object[] baselineSignalVariableArgs = new Object[3];
            Object[] baselineSignalArgs = new Object[1];
            Object[] signalVariableArgs = new Object[3];
            Object[] signalArgs = new Object[1];
            Object[] fNumberArgs = new Object[3];
            Object[] isoArgs = new Object[3];
            Object[] exposureValueArgs = new Object[3];
            Object[] luminanceVariableArgs = new Object[3];
            Object[] luminanceArgs = new Object[1];
            Object[] apertureArgs = new Object[3];
            FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
            DispatchKey formula = (DispatchKey) (apertureArgs[0] = (DispatchKey) args[1]);
            apertureArgs[1] = "a";
            String expression = (String) args[2];
            int state = mask;
            stateIndex = (((state ^ 0x17 | state & 0x17) << 1) - (~state & 0x17 | state & ~0x17)) % 128;
            double result;
            try {
                // a is the EXIF aperture, or 0.0 when the entry was missing.
                apertureArgs[2] = analyzer.aperture;
                luminanceArgs[0] = analyzer;
                DispatchKey withAperture = (DispatchKey) DispatchKey.dispatch(apertureArgs, -872432914, 872432929,
                        System.identityHashCode(formula));
                luminanceVariableArgs[0] = withAperture;
                luminanceVariableArgs[1] = "c";
                // c comes from key sum 8, computeSmoothedSignal: the primary smoother's value
                // paired with a -1.0 fallback.
                luminanceVariableArgs[2] = ((Double) dispatch(luminanceArgs, -146370754, 146370762,
                        System.identityHashCode(analyzer))).doubleValue();
                DispatchKey withLuminance = (DispatchKey) (exposureValueArgs[0] = (DispatchKey) DispatchKey.dispatch(
                        luminanceVariableArgs, -872432914, 872432929, System.identityHashCode(withAperture)));
                exposureValueArgs[1] = "e";
                // e is the exposureValue set at the start of update. The timing methods see the
                // value from the most recent update, or 0.0 before the first one.
                exposureValueArgs[2] = analyzer.exposureValue;
                DispatchKey withExposureValue = (DispatchKey) (isoArgs[0] = (DispatchKey) DispatchKey.dispatch(
                        exposureValueArgs, -872432914, 872432929, System.identityHashCode(withLuminance)));
                isoArgs[1] = "i";
                isoArgs[2] = analyzer.iso;
                DispatchKey withIso = (DispatchKey) (fNumberArgs[0] = (DispatchKey) DispatchKey.dispatch(isoArgs,
                        -872432914, 872432929, System.identityHashCode(withExposureValue)));
                fNumberArgs[1] = "n";
                fNumberArgs[2] = analyzer.fNumber;
                signalArgs[0] = analyzer;
                DispatchKey withFNumber = (DispatchKey) DispatchKey.dispatch(fNumberArgs, -872432914, 872432929,
                        System.identityHashCode(withIso));
                signalVariableArgs[0] = withFNumber;
                signalVariableArgs[1] = "s";
                // s comes from key sum 14, computeSmoothedDifference: the secondary smoother's
                // value paired with a -1.0 fallback.
                signalVariableArgs[2] = ((Double) dispatch(signalArgs, -704727107, 704727121,
                        System.identityHashCode(analyzer))).doubleValue();
                baselineSignalArgs[0] = analyzer;
                DispatchKey withSignal = (DispatchKey) DispatchKey.dispatch(signalVariableArgs, -872432914, 872432929,
                        System.identityHashCode(withFNumber));
                baselineSignalVariableArgs[0] = withSignal;
                baselineSignalVariableArgs[1] = "so";
                // so comes from key sum 11, computeCurvature, which pairs baselineSignal with the
                // current s value.
                baselineSignalVariableArgs[2] = ((Double) dispatch(baselineSignalArgs, -682251951, 682251962,
                        System.identityHashCode(analyzer))).doubleValue();
                DispatchKey withBaselineSignal = (DispatchKey) (exposureTimeArgs[0] = (DispatchKey) DispatchKey.dispatch(
                        baselineSignalVariableArgs, -872432914, 872432929, System.identityHashCode(withSignal)));
                exposureTimeArgs[1] = "t";
                exposureTimeArgs[2] = analyzer.exposureTime;
                DispatchKey withExposureTime = (DispatchKey) (brightnessArgs[0] = (DispatchKey) DispatchKey.dispatch(
                        exposureTimeArgs, -872432914, 872432929, System.identityHashCode(withBaselineSignal)));
                brightnessArgs[1] = "v";
                brightnessArgs[2] = analyzer.brightness;
                DispatchKey withBrightness = (DispatchKey) (baselineBrightnessArgs[0] = (DispatchKey) DispatchKey.dispatch(
                        brightnessArgs, -872432914, 872432929, System.identityHashCode(withExposureTime)));
                baselineBrightnessArgs[1] = "vo";
                baselineBrightnessArgs[2] = analyzer.baselineBrightness;
                zoomArgs[0] = analyzer;
                DispatchKey withBaselineBrightness = (DispatchKey) DispatchKey.dispatch(baselineBrightnessArgs, -872432914,
                        872432929, System.identityHashCode(withBrightness));
                zoomVariableArgs[0] = withBaselineBrightness;
                zoomVariableArgs[1] = "z";
                // z comes from key sum 5, computeZoom: the sample source score, or 1.0 when it is
                // null.
                zoomVariableArgs[2] = ((Double) dispatch(zoomArgs, -1965332222, 1965332227,
                        System.identityHashCode(analyzer))).doubleValue();
                DispatchKey withZoom = (DispatchKey) (calculateArgs[0] = (DispatchKey) DispatchKey.dispatch(
                        zoomVariableArgs, -872432914, 872432929, System.identityHashCode(withBaselineBrightness)));
                calculateArgs[1] = expression;
                // Key sum 17 evaluates the expression against the fully bound key and yields a
                // Double.
                result = ((Double) DispatchKey.dispatch(calculateArgs, 644400973, -644400956,
                        System.identityHashCode(withZoom))).doubleValue();
            } catch (ProcessingException e) {
                throw new WrappedException(e);
            }
            int next = mask;
            int sum = ((next | 0xe) << 1) - (next ^ 0xe) - 1;
            stateIndex = sum % 128;
            if (sum % 2 != 0) {
                int trap = 45 / 0;
                return result;
            }
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Case 18, behind the € operator. It returns 1.0 when left <= right and 0.0 otherwise. For
     * example, 0.5 € 0.5 gives 1.0 and 0.6 € 0.5 gives 0.0.
     */
    private static Object lessOrEqualFlag(Object[] args) {
        double left = ((Number) args[0]).doubleValue();
        ((Character) args[1]).getClass();
        double right = ((Number) args[2]).doubleValue();
        int state = stateIndex;
        int diff = state ^ 0x65;
        int carry = -(-((state & 0x65) << 1));
        int reduced = ((diff & carry) + (carry | diff)) % 128;
        mask = reduced;
        if (left <= right) {
            int common = reduced & 0x45;
            int next = (((reduced ^ 0x45 | common) << 1) - (~common & (reduced | 0x45))) % 128;
            stateIndex = next;
            int sum = (next & 3) + (next | 3);
            mask = sum % 128;
            if (sum % 2 == 0) {
                int trap = 67 / 0;
                return 1.0;
            }
            return 1.0;
        }
        int combined = reduced | 0x4b;
        stateIndex = ((combined << 1) - (combined & ~(reduced & 0x4b))) % 128;
        return 0.0;
    }

    /**
     * Case 4, the h function. It returns -1.0 unless the secondary smoother has a value and a live
     * histogram is set. In that case it looks up the histogram at position with Histogram key sum
     * 0 and divides the integer by 255.0, so a lookup result of 51 becomes 0.2 and 255 becomes
     * 1.0.
     */
    private static Object computePixelIntensity(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        double position = ((Number) args[1]).doubleValue();
        int state = mask;
        int diff = state ^ 0x57;
        int sum = ((state & 0x57 | diff) << 1) - ~-diff - 1;
        stateIndex = sum % 128;
        if (sum % 2 != 0) {
            Object[] valueArgs = new Object[1];
            Double value = (Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                    System.identityHashCode(valueArgs[0] = analyzer.secondarySmoother));
            throw null;
        }
        Object[] valueArgs = new Object[1];
        // The smoother value serves only as a null gate here; it plays no part in the lookup.
        if ((Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                System.identityHashCode(valueArgs[0] = analyzer.secondarySmoother)) != null) {
            Histogram histogram = analyzer.histogram;
            if (histogram != null) {
                double intensity = ((Integer) Histogram.dispatch(new Object[]{histogram, position}, -1876074111,
                        1876074111, System.identityHashCode(histogram))).intValue() / 255.0;
                int next = mask;
                stateIndex = ((next & ~0x2b | ~next & 0x2b) + ((next & 0x2b) << 1)) % 128;
                return intensity;
            }
        }
        int next = stateIndex;
        int shifted = ((next | 0x54) << 1) - (next ^ 0x54);
        mask = (~shifted + (shifted << 1)) % 128;
        return -1.0;
    }

    /**
     * Case 1, the clamp function. It reads the variable three times in order, passes the three
     * doubles to ArgsCodec with key sum 4, and returns that result. Each read uses Variable key
     * sum 1, the same call that h and ho use to read their single argument.
     */
    private static Object computeCombinedValue(Object[] args) {
        String name = (String) args[0];
        Object[] clampArgs = new Object[3];
        Object[] thirdArgs = new Object[1];
        Object[] secondArgs = new Object[1];
        Object[] firstArgs = new Object[1];
        DispatchKey.Variable variable = (DispatchKey.Variable) args[1];
        firstArgs[0] = variable;
        stateIndex = (mask + 47) % 128;
        secondArgs[0] = variable;
        double first = ((Double) DispatchKey.Variable.dispatch(firstArgs, -821544718, 821544719,
                System.identityHashCode(variable))).doubleValue();
        thirdArgs[0] = variable;
        double second = ((Double) DispatchKey.Variable.dispatch(secondArgs, -821544718, 821544719,
                System.identityHashCode(variable))).doubleValue();
        double third = ((Double) DispatchKey.Variable.dispatch(thirdArgs, -821544718, 821544719,
                System.identityHashCode(variable))).doubleValue();
        clampArgs[0] = first;
        clampArgs[1] = second;
        clampArgs[2] = third;
        double clamped = ((Double) ArgsCodec.dispatch(clampArgs, -1872055496, 1872055500,
                (int) System.currentTimeMillis())).doubleValue();
        int state = mask;
        int sum = (state & ~0x7d | ~state & 0x7d) + ((state & 0x7d) << 1);
        stateIndex = sum % 128;
        if (sum % 2 != 0) {
            throw null;
        }
        return clamped;
    }

    /**
     * Case 2 returns the base-2 logarithm of the primary smoother's value, computed as
     * ln(x)/ln(2). For example, 8.0 gives 3.0 and 1.0 gives 0.0. An empty smoother yields -1.0.
     * Following Math.log, a value of 0.0 gives negative infinity and a negative value gives NaN.
     */
    private static Object computeNumberOrOne(Object[] args) {
        Object[] valueArgs = new Object[1];
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int state = stateIndex;
        int diff = state ^ 0x57;
        mask = (((state & 0x57 | diff) << 1) - diff) % 128;
        Number number = (Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                System.identityHashCode(valueArgs[0] = analyzer.primarySmoother));
        if (number == null) {
            int next = stateIndex;
            int reduced = ((next & 0x39) + (next | 0x39)) % 128;
            mask = reduced;
            int diff2 = reduced & ~0x21 | ~reduced & 0x21;
            int carry = (reduced & 0x21) << 1;
            int sum = ((diff2 | carry) << 1) - (diff2 ^ carry);
            stateIndex = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            return -1.0;
        }
        double log2 = Math.log(number.doubleValue()) / Math.log(2.0);
        int next = mask;
        int common = next & 0x57;
        int either = next ^ 0x57 | common;
        int sum = (common ^ either) + ((either & common) << 1);
        stateIndex = sum % 128;
        if (sum % 2 != 0) {
            int trap = 85 / 0;
            return log2;
        }
        return log2;
    }

    /**
     * Case 7, the ho function. It reads the variable once and forwards the value with key sum 15
     * to computeBaselineIntensity. Both arms below make the identical call, so the result does not
     * depend on the identity-hash arithmetic that picks between them.
     */
    private static Object evaluateInput(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        String name = (String) args[1];
        DispatchKey.Variable variable = (DispatchKey.Variable) args[2];
        int hash = System.identityHashCode(analyzer);
        int notHash = ~hash;
        int left1 = (hash | ~hash) & notHash;
        int left2 = ~left1 & 0x19ed3243 | 0xe612cdbc & left1;
        int left3 = left1 & 0x19ed3243;
        int left4 = left3 & left2 | left2 ^ left3;
        int left5 = (left4 | ~left4) & ~left4;
        int left6 = 0xa081498c & left5;
        int left7 = (left5 | 0xa081498c) & ~left6;
        int left8 = (left7 & left6 | left7 ^ left6) * -933;
        int left9 = 0xbf4a613c & left8;
        int left10 = left8 ^ 0xbf4a613c | left9;
        int left11 = (left9 & left10) + (left10 | left9)
                - ~-~-(-((~(0xa081498c ^ notHash | notHash & 0xa081498c) | 0x196c3243) * 933)) - 1;
        int left12 = ~left11 + (left11 << 1);
        int left13 = (left12 & 0xd6250001) + (left12 | 0xd6250001);
        int left14 = ~left13 + (left13 << 1);
        int hash2 = System.identityHashCode(analyzer);
        int notHash2 = ~hash2;
        int right1 = 0x43db4bb9 & notHash2;
        int right2 = ~right1 & (0x43db4bb9 | notHash2);
        int right3 = right1 & right2 | right2 ^ right1;
        int right4 = right3 & 0xacccac55 | right3 ^ 0xacccac55;
        int right5 = (right4 | ~right4) & ~right4;
        int right6 = ~hash2;
        int right7 = (hash2 | notHash2) & right6;
        int right8 = 0x533353aa & right7;
        int right9 = (right7 | 0x533353aa) & ~right8 | right8;
        int right10 = right9 & 0xbc24b446 | right9 ^ 0xbc24b446;
        int right11 = (right10 | ~right10) & ~right10;
        int right12 = (right11 & right5 | right5 ^ right11) * -184;
        int right13 = (0xfb73f133 ^ right12) + ((right12 & 0xfb73f133) << 1);
        int right14 = ~notHash2 & 0x43db4bb9 | notHash2 & 0xbc24b446;
        int right15 = notHash2 & 0x43db4bb9;
        int right16 = ~(right14 & right15 | right14 ^ right15) | 0xac04a444;
        int right17 = ~(0x533353aa ^ right6 | 0x533353aa & right6);
        int right18 = -(-((right16 & right17 | (~right17 & right16 | ~right16 & right17)) * 184));
        int right19 = right13 & right18;
        int right20 = ((right18 | right13) & ~right19) + (right19 << 1);
        int right21 = right20 & 0xca275e88;
        int right22 = (right20 ^ 0xca275e88 | right21) << 1;
        int right23 = -((right20 | 0xca275e88) & ~right21);
        double result;
        if (left14 > ((right22 | right23) << 1) - (right23 ^ right22)) {
            result = ((Double) dispatch(new Object[]{analyzer,
                    ((Double) DispatchKey.Variable.dispatch(new Object[]{variable}, -821544718, 821544719,
                    System.identityHashCode(variable))).doubleValue()}, -2083185129, 2083185144,
                    System.identityHashCode(analyzer))).doubleValue();
            int trap = 65 / 0;
        } else {
            result = ((Double) dispatch(new Object[]{analyzer,
                    ((Double) DispatchKey.Variable.dispatch(new Object[]{variable}, -821544718, 821544719,
                    System.identityHashCode(variable))).doubleValue()}, -2083185129, 2083185144,
                    System.identityHashCode(analyzer))).doubleValue();
        }
        return result;
    }

    /**
     * Case 5, the z variable. It returns getScore from sampleSource as a double, or 1.0 when
     * getScore returns null.
     */
    private static Object computeZoom(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int state = stateIndex;
        int sum = (state ^ 0x5d) + ((state & 0x5d) << 1);
        mask = sum % 128;
        if (sum % 2 == 0) {
            analyzer.sampleSource.getScore();
            throw null;
        }
        Number number = analyzer.sampleSource.getScore();
        double zoom;
        if (number == null) {
            int next = stateIndex;
            mask = ((next & 0x79) - ~(next | 0x79) - 1) % 128;
            zoom = 1.0;
        } else {
            zoom = number.doubleValue();
            int next = stateIndex;
            int diff = next ^ 0x29;
            int carry = -(-((next & 0x29) << 1));
            mask = ((diff & carry) + (carry | diff)) % 128;
        }
        return zoom;
    }

    /**
     * Case 9, behind the £ operator. It returns 1.0 when left >= right and 0.0 otherwise; for
     * example, 0.5 £ 0.5 gives 1.0. The two time calls do not affect the result.
     */
    private static Object greaterOrEqual(Object[] args) {
        double left = ((Number) args[0]).doubleValue();
        ((Character) args[1]).getClass();
        double right = ((Number) args[2]).doubleValue();
        System.currentTimeMillis();
        System.currentTimeMillis();
        double result;
        if (left >= right) {
            int sum = mask + 57;
            stateIndex = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            result = 1.0;
        } else {
            int state = mask;
            int common = state & 0x5f;
            int sum = ((state | 0x5f) & ~common) - ~-(-(common << 1)) - 1;
            stateIndex = sum % 128;
            if (sum % 2 != 0) {
                throw null;
            }
            result = 0.0;
        }
        return result;
    }

    /**
     * Case 10, the refresh step that update runs after it sets brightness. It evaluates
     * luminanceFormula with the string from Buffer2 key sum 18. It adds the result to the primary
     * smoother only when the result lies in 0 to 100000 inclusive and exposureTime is at most
     * 10.0. For example, a luminance of 250 with an exposure time of 0.01 is added, but -1,
     * 200000, or an exposure time of 15 leaves the smoother unchanged.
     */
    private static Object computeLimitedValue(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int state = stateIndex;
        int combined = state | 0x21;
        int doubled = combined << 1;
        int negated = -(~(state & 0x21) & combined);
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        mask = sum % 128;
        int dividend;
        outOfRange: {
            double luminance;
            if (sum % 2 == 0) {
                Object[] evaluateArgs = new Object[3];
                DispatchKey formula = analyzer.luminanceFormula;
                Object[] stringArgs = new Object[1];
                Buffer2 source = (Buffer2) (stringArgs[0] = analyzer.strings);
                evaluateArgs[0] = analyzer;
                evaluateArgs[1] = formula;
                evaluateArgs[2] = (String) Buffer2.dispatch(stringArgs, 1063568774, -1063568756,
                        System.identityHashCode(source));
                luminance = ((Double) dispatch(evaluateArgs, -1859680402, 1859680423,
                        System.identityHashCode(analyzer))).doubleValue();
                // A negative luminance jumps past both range checks, so nothing is added.
                if (luminance < 0.0) {
                    break outOfRange;
                }
            } else {
                Object[] evaluateArgs = new Object[3];
                DispatchKey formula = analyzer.luminanceFormula;
                Object[] stringArgs = new Object[1];
                Buffer2 source = (Buffer2) (stringArgs[0] = analyzer.strings);
                evaluateArgs[0] = analyzer;
                evaluateArgs[1] = formula;
                evaluateArgs[2] = (String) Buffer2.dispatch(stringArgs, 1063568774, -1063568756,
                        System.identityHashCode(source));
                luminance = ((Double) dispatch(evaluateArgs, -1859680402, 1859680423,
                        System.identityHashCode(analyzer))).doubleValue();
                if (luminance < 0.0) {
                    break outOfRange;
                }
            }
            // Both bounds are inclusive: 100000.0 itself is accepted, and so is an exposure time
            // of exactly 10.0.
            if (!(luminance > 100000.0)) {
                int next = stateIndex;
                int diff = next & ~0xb | ~next & 0xb;
                int carry = (next & 0xb) << 1;
                mask = ((diff ^ carry) + ((carry & diff) << 1)) % 128;
                if (!(analyzer.exposureTime > 10.0)) {
                    Object[] addArgs = new Object[2];
                    SmoothedValue smoother = (SmoothedValue) (addArgs[0] = analyzer.primarySmoother);
                    addArgs[1] = luminance;
                    Double smoothed = (Double) SmoothedValue.dispatch(addArgs, -429675590, 429675591,
                            System.identityHashCode(smoother));
                    int last = mask;
                    int total = (last & 0x11) + (last | 0x11);
                    stateIndex = total % 128;
                    if (total % 2 != 0) {
                        dividend = 28;
                        int trap = dividend / 0;
                        return null;
                    }
                    return null;
                }
            }
        }
        Locale.getDefault();
        int after = mask + 121;
        stateIndex = after % 128;
        if (after % 2 == 0) {
            return null;
        }
        dividend = 41;
        int trap = dividend / 0;
        return null;
    }

    /**
     * Case 8, the c variable. It passes the primary smoother's current value to ArgsCodec with
     * -1.0 as the fallback.
     */
    private static Object computeSmoothedSignal(Object[] args) {
        Double fallback = -1.0;
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int state = stateIndex;
        int sum = ((state ^ 0x49 | state & 0x49) << 1) - (~state & 0x49 | state & ~0x49);
        mask = sum % 128;
        int parity = sum % 2;
        SmoothedValue smoother = analyzer.primarySmoother;
        if (parity == 0) {
            ((Double) ArgsCodec.dispatch(new Object[]{(Double) SmoothedValue.dispatch(new Object[]{smoother}, -816585605,
                    816585605, System.identityHashCode(smoother)), fallback}, -934849172, 934849179,
                    (int) System.currentTimeMillis())).doubleValue();
            throw null;
        }
        double value = ((Double) ArgsCodec.dispatch(new Object[]{(Double) SmoothedValue.dispatch(new Object[]{smoother},
                -816585605, 816585605, System.identityHashCode(smoother)), fallback}, -934849172, 934849179,
                (int) System.currentTimeMillis())).doubleValue();
        int next = stateIndex;
        int common = next & 0x33;
        int total = common + (next ^ 0x33 | common);
        mask = total % 128;
        if (total % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * Case 13, behind the > operator. The result starts at 0.0 and becomes 1.0 only when left >
     * right and the counter sum computed at that step is odd. When left <= right, the result stays
     * 0.0.
     */
    private static Object greaterThanFlag(Object[] args) {
        double left = ((Number) args[0]).doubleValue();
        ((Character) args[1]).getClass();
        double right = ((Number) args[2]).doubleValue();
        int state = mask;
        int common = state & 9;
        int reduced = (common - ~-(-(state ^ 9 | common)) - 1) % 128;
        stateIndex = reduced;
        double result = 0.0;
        if (left > right) {
            int sum = (reduced & 0x37) + (reduced | 0x37);
            int next = sum % 128;
            mask = next;
            if (sum % 2 != 0) {
                result = 1.0;
            }
            next += 25;
            stateIndex = next % 128;
            if (next % 2 == 0) {
                return result;
            }
            int trap = 67 / 0;
        } else {
            int diff = reduced ^ 0x7d;
            int carry = -(-((reduced & 0x7d) << 1));
            mask = (((diff | carry) << 1) - (diff ^ carry)) % 128;
        }
        return result;
    }

    /**
     * Case 11, the so variable. It passes baselineSignal, which is null before captureBaseline, to
     * ArgsCodec with the current s value from case 14 as the fallback. Both arms compute the same
     * value.
     */
    private static Object computeCurvature(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int state = stateIndex;
        int common = state & 0x43;
        int sum = common + (state ^ 0x43 | common);
        mask = sum % 128;
        double result;
        if (sum % 2 == 0) {
            result = ((Double) ArgsCodec.dispatch(new Object[]{analyzer.baselineSignal,
                    ((Double) dispatch(new Object[]{analyzer}, -704727107, 704727121, System.identityHashCode(analyzer)))
                    .doubleValue()}, -934849172, 934849179, (int) System.currentTimeMillis())).doubleValue();
            int trap = 48 / 0;
        } else {
            result = ((Double) ArgsCodec.dispatch(new Object[]{analyzer.baselineSignal,
                    ((Double) dispatch(new Object[]{analyzer}, -704727107, 704727121, System.identityHashCode(analyzer)))
                    .doubleValue()}, -934849172, 934849179, (int) System.currentTimeMillis())).doubleValue();
        }
        int next = stateIndex;
        int common2 = next & 0x67;
        int either = next ^ 0x67 | common2;
        int total = (common2 ^ either) + ((either & common2) << 1);
        mask = total % 128;
        if (total % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Case 15, the ho function. The signal is baselineSignal if set, otherwise the secondary
     * smoother's current value. The histogram is baselineHistogram if set, otherwise the live one.
     * With both non-null, it returns the histogram value at position divided by 255.0, so 255
     * gives 1.0. If either is null, it returns -1.0, so before captureBaseline it gives the same
     * result as h.
     */
    private static Object computeBaselineIntensity(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        double position = ((Number) args[1]).doubleValue();
        int state = mask;
        int sum = state + 99;
        int reduced = sum % 128;
        stateIndex = reduced;
        Double signal;
        resolved: {
            int common;
            if (sum % 2 != 0) {
                Double baseline = analyzer.baselineSignal;
                int trap = 39 / 0;
                if (baseline != null) {
                    signal = analyzer.baselineSignal;
                    common = reduced & 0x23;
                    mask = (((reduced | 0x23) & ~common) - ~(common << 1) - 1) % 128;
                    break resolved;
                }
            } else if (analyzer.baselineSignal != null) {
                signal = analyzer.baselineSignal;
                common = reduced & 0x23;
                mask = (((reduced | 0x23) & ~common) - ~(common << 1) - 1) % 128;
                break resolved;
            }
            int shifted = (state ^ 0x32) + ((state & 0x32) << 1);
            int next = ~shifted + (shifted << 1);
            stateIndex = next % 128;
            if (next % 2 != 0) {
                Object[] valueArgs = new Object[1];
                Double current = (Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                        System.identityHashCode(valueArgs[0] = analyzer.secondarySmoother));
                throw null;
            }
            Object[] valueArgs = new Object[1];
            signal = (Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                    System.identityHashCode(valueArgs[0] = analyzer.secondarySmoother));
        }
        // A missing baseline histogram falls back to the live one, which may itself be null.
        Histogram histogram = analyzer.baselineHistogram;
        if (histogram == null) {
            int next = mask;
            int shifted = next + 36;
            int doubled = ~shifted + (shifted << 1);
            stateIndex = doubled % 128;
            if (doubled % 2 != 0) {
                histogram = analyzer.histogram;
                int trap = 76 / 0;
            } else {
                histogram = analyzer.histogram;
            }
            int common = next & 0x41;
            int either = next ^ 0x41 | common;
            stateIndex = ((common & either) + (either | common)) % 128;
        } else {
            int next = stateIndex;
            mask = ((next & ~0x59 | ~next & 0x59) + ((next & 0x59) << 1)) % 128;
        }
        // A null signal returns -1.0 even when a histogram exists; the signal serves only as a
        // gate and is not used in the lookup.
        if (signal != null) {
            int next = mask;
            int common = next & 0x57;
            int either = -(-(next | 0x57));
            int total = (common & either) + (either | common);
            stateIndex = total % 128;
            if (total % 2 != 0) {
                int trap = 42 / 0;
                if (histogram == null) {
                    int last = stateIndex;
                    mask = ((last & ~0x51 | ~last & 0x51) + ((last & 0x51) << 1)) % 128;
                    return -1.0;
                }
            } else if (histogram == null) {
                int last = stateIndex;
                mask = ((last & ~0x51 | ~last & 0x51) + ((last & 0x51) << 1)) % 128;
                return -1.0;
            }
            // Same lookup and 0 to 255 scaling as in h, but applied to whichever histogram was
            // chosen above.
            double intensity = ((Integer) Histogram.dispatch(new Object[]{histogram, position}, -1876074111, 1876074111,
                    System.identityHashCode(histogram))).intValue() / 255.0;
            int last = stateIndex;
            int shifted = (last & 0x2f) + (last | 0x2f);
            mask = shifted % 128;
            if (shifted % 2 == 0) {
                int trap = 25 / 0;
                return intensity;
            }
            return intensity;
        }
        int last = stateIndex;
        mask = ((last & ~0x51 | ~last & 0x51) + ((last & 0x51) << 1)) % 128;
        return -1.0;
    }

    /**
     * Case 12, behind debugDescription. It returns an empty string until update has stored
     * metrics. Otherwise it joins 22 lines with newlines: eight labelled entries from strings,
     * then lines for A, F with z, a, c, e, h[o](0.5), i, n, s[o], t, v[o], p, an ld line, and one
     * line of detection flags. Each number is formatted by ValueFormatter with key sum 0, except
     * depthEstimate, which uses key sum 1.
     */
    private static Object describeState(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int sum = stateIndex + 107;
        int reduced = sum % 128;
        mask = reduced;
        if (sum % 2 == 0) {
            CaptureMetrics metrics = analyzer.metrics;
            throw null;
        }
        if (analyzer.metrics == null) {
            int next = ((reduced | 0x2b) << 1) - (reduced ^ 0x2b);
            stateIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return "";
        }
        // The eight lines at the top each take a string from strings under a different Buffer2
        // key, prefixed with a fixed short label.
        StringBuilder tcBuilder = new StringBuilder("<- tc: ");
        Object[] tcArgs = new Object[1];
        String tcLine = tcBuilder.append((String) Buffer2.dispatch(tcArgs, 657713496, -657713479,
                System.identityHashCode(tcArgs[0] = analyzer.strings))).toString();
        StringBuilder tfBuilder = new StringBuilder("<- tf: ");
        Object[] tfArgs = new Object[1];
        String tfLine = tfBuilder.append((String) Buffer2.dispatch(tfArgs, -1802562641, 1802562644,
                System.identityHashCode(tfArgs[0] = analyzer.strings))).toString();
        StringBuilder tbBuilder = new StringBuilder("<- tb: ");
        Object[] tbArgs = new Object[1];
        String tbLine = tbBuilder.append((String) Buffer2.dispatch(tbArgs, -384382111, 384382118,
                System.identityHashCode(tbArgs[0] = analyzer.strings))).toString();
        StringBuilder sdBuilder = new StringBuilder("<- sd: ");
        Object[] sdArgs = new Object[1];
        String sdLine = sdBuilder.append((String) Buffer2.dispatch(sdArgs, 1041575799, -1041575784,
                System.identityHashCode(sdArgs[0] = analyzer.strings))).toString();
        StringBuilder evBuilder = new StringBuilder("<- ev: ");
        Object[] evArgs = new Object[1];
        String evLine = evBuilder.append((String) Buffer2.dispatch(evArgs, 325162067, -325162065,
                System.identityHashCode(evArgs[0] = analyzer.strings))).toString();
        StringBuilder suBuilder = new StringBuilder("<- su: ");
        Object[] suArgs = new Object[1];
        String suLine = suBuilder.append((String) Buffer2.dispatch(suArgs, -1643011467, 1643011467,
                System.identityHashCode(suArgs[0] = analyzer.strings))).toString();
        StringBuilder slBuilder = new StringBuilder("<- sl: ");
        Object[] slArgs = new Object[1];
        String slLine = slBuilder.append((String) Buffer2.dispatch(slArgs, 302226328, -302226323,
                System.identityHashCode(slArgs[0] = analyzer.strings))).toString();
        StringBuilder clBuilder = new StringBuilder("<- cl: ");
        Object[] clArgs = new Object[1];
        String clLine = clBuilder.append((String) Buffer2.dispatch(clArgs, 254667898, -254667897,
                System.identityHashCode(clArgs[0] = analyzer.strings))).toString();
        // Each label is paired with the metrics field named here, as those names stand; for
        // example, A with motionScore and F with lightLevel.
        String ambientLine = new StringBuilder("A = ")
                .append((String) ValueFormatter.dispatch(new Object[]{Double.valueOf(analyzer.metrics.motionScore)},
                -732890917, 732890917, (int) System.currentTimeMillis())).toString();
        StringBuilder focalBuilder = new StringBuilder("F = ");
        Object[] focalArgs = new Object[1];
        focalArgs[0] = analyzer.metrics.lightLevel;
        String focalLine = focalBuilder.append((String) ValueFormatter.dispatch(focalArgs, -732890917, 732890917,
                (int) System.currentTimeMillis())).append(" z = ")
                .append((String) ValueFormatter.dispatch(new Object[]{Double.valueOf(analyzer.metrics.frameBrightness)},
                -732890917, 732890917, (int) System.currentTimeMillis())).toString();
        StringBuilder apertureBuilder = new StringBuilder("a = ");
        Object[] apertureArgs = {analyzer.metrics.blurScore};
        Object[] elapsedArgs = new Object[1];
        Object[] baselineBrightnessArgs = new Object[1];
        Object[] brightnessArgs = new Object[1];
        Object[] exposureTimeArgs = new Object[1];
        Object[] baselineSignalArgs = new Object[1];
        Object[] signalArgs = new Object[1];
        Object[] fNumberArgs = new Object[1];
        Object[] isoArgs = new Object[1];
        Object[] baselineMedianArgs = new Object[1];
        Object[] medianArgs = new Object[1];
        Object[] exposureValueArgs = new Object[1];
        Object[] luminanceArgs = new Object[1];
        String apertureLine = apertureBuilder.append((String) ValueFormatter.dispatch(apertureArgs, -732890917, 732890917,
                (int) System.currentTimeMillis())).toString();
        StringBuilder luminanceBuilder = new StringBuilder("c = ");
        luminanceArgs[0] = analyzer.metrics.glareScore;
        String luminanceLine = luminanceBuilder.append((String) ValueFormatter.dispatch(luminanceArgs, -732890917,
                732890917, (int) System.currentTimeMillis())).toString();
        StringBuilder exposureValueBuilder = new StringBuilder("e = ");
        exposureValueArgs[0] = analyzer.metrics.faceSize;
        String exposureValueLine = exposureValueBuilder.append((String) ValueFormatter.dispatch(exposureValueArgs,
                -732890917, 732890917, (int) System.currentTimeMillis())).toString();
        // This line shows headYaw, followed by headPitch in brackets.
        StringBuilder medianBuilder = new StringBuilder("h[o](0.5) = ");
        medianArgs[0] = analyzer.metrics.headYaw;
        StringBuilder medianWithValue = medianBuilder.append((String) ValueFormatter.dispatch(medianArgs, -732890917,
                732890917, (int) System.currentTimeMillis())).append(" [");
        baselineMedianArgs[0] = analyzer.metrics.headPitch;
        String medianLine = medianWithValue.append((String) ValueFormatter.dispatch(baselineMedianArgs, -732890917,
                732890917, (int) System.currentTimeMillis())).append("]").toString();
        StringBuilder isoBuilder = new StringBuilder("i = ");
        isoArgs[0] = analyzer.metrics.headRoll;
        String isoLine = isoBuilder.append((String) ValueFormatter.dispatch(isoArgs, -732890917, 732890917,
                (int) System.currentTimeMillis())).toString();
        StringBuilder fNumberBuilder = new StringBuilder("n = ");
        fNumberArgs[0] = analyzer.metrics.eyeOpenness;
        String fNumberLine = fNumberBuilder.append((String) ValueFormatter.dispatch(fNumberArgs, -732890917, 732890917,
                (int) System.currentTimeMillis())).toString();
        // This line shows faceCentreX, followed by faceCentreY in brackets.
        StringBuilder signalBuilder = new StringBuilder("s[o] = ");
        signalArgs[0] = analyzer.metrics.faceCentreX;
        StringBuilder signalWithValue = signalBuilder.append((String) ValueFormatter.dispatch(signalArgs, -732890917,
                732890917, (int) System.currentTimeMillis())).append(" [");
        baselineSignalArgs[0] = analyzer.metrics.faceCentreY;
        String signalLine = signalWithValue.append((String) ValueFormatter.dispatch(baselineSignalArgs, -732890917,
                732890917, (int) System.currentTimeMillis())).append("]").toString();
        StringBuilder exposureTimeBuilder = new StringBuilder("t = ");
        exposureTimeArgs[0] = analyzer.metrics.frameSharpness;
        String exposureTimeLine = exposureTimeBuilder.append((String) ValueFormatter.dispatch(exposureTimeArgs,
                -732890917, 732890917, (int) System.currentTimeMillis())).toString();
        // This line shows lightUniformity, followed by frameContrast in brackets.
        StringBuilder brightnessBuilder = new StringBuilder("v[o] = ");
        brightnessArgs[0] = analyzer.metrics.lightUniformity;
        StringBuilder brightnessWithValue = brightnessBuilder.append((String) ValueFormatter.dispatch(brightnessArgs,
                -732890917, 732890917, (int) System.currentTimeMillis())).append(" [");
        baselineBrightnessArgs[0] = analyzer.metrics.frameContrast;
        String brightnessLine = brightnessWithValue.append((String) ValueFormatter.dispatch(baselineBrightnessArgs,
                -732890917, 732890917, (int) System.currentTimeMillis())).append("]").toString();
        StringBuilder elapsedBuilder = new StringBuilder("p = ");
        elapsedArgs[0] = analyzer.metrics.timeElapsed;
        String elapsedLine = elapsedBuilder.append((String) ValueFormatter.dispatch(elapsedArgs, -732890917, 732890917,
                (int) System.currentTimeMillis())).toString();
        StringBuilder lightBuilder = new StringBuilder("ld = ");
        int level;
        // ld is 1 when metrics.flagged is false. When it is true, ld is 5 or 2, depending on the
        // parity of the counter sum computed in that branch.
        if (analyzer.metrics.flagged) {
            int next = mask;
            int common = next & 0x37;
            int total = ((next ^ 0x37 | common) << 1) - ((next | 0x37) & ~common);
            stateIndex = total % 128;
            level = total % 2 != 0 ? 5 : 2;
        } else {
            System.identityHashCode(analyzer);
            System.identityHashCode(analyzer);
            level = 1;
        }
        // Sized for exactly the 22 lines assigned below; adding a line requires changing this
        // length and the indices together.
        String[] lines = new String[22];
        String lightLine = lightBuilder.append(level).toString();
        // The flag line appends the booleans directly, so they print as true or false. Only
        // depthEstimate passes through the formatter.
        String outputLine = new StringBuilder("-> tc = ").append(analyzer.metrics.hatDetected).append(" tf = ")
                .append(analyzer.metrics.beardDetected).append(" tb = ").append(analyzer.metrics.sunglassesDetected).append(" sd = ")
                .append((String) ValueFormatter.dispatch(new Object[]{Double.valueOf(analyzer.metrics.depthEstimate)},
                -293262017, 293262018, (int) System.currentTimeMillis())).append(" su = ").append(analyzer.metrics.livenessPassed)
                .append(" sl = ").append(analyzer.metrics.closeUp).toString();
        lines[0] = tcLine;
        lines[1] = tfLine;
        lines[2] = tbLine;
        lines[3] = sdLine;
        lines[4] = evLine;
        lines[5] = suLine;
        lines[6] = slLine;
        lines[7] = clLine;
        lines[8] = ambientLine;
        lines[9] = focalLine;
        lines[10] = apertureLine;
        lines[11] = luminanceLine;
        lines[12] = exposureValueLine;
        lines[13] = medianLine;
        lines[14] = isoLine;
        lines[15] = fNumberLine;
        lines[16] = signalLine;
        lines[17] = exposureTimeLine;
        lines[18] = brightnessLine;
        lines[19] = elapsedLine;
        lines[20] = lightLine;
        lines[21] = outputLine;
        // Joins with a single newline between lines and no trailing newline.
        String description = TextUtils.join("\n", lines);
        int next = stateIndex;
        int total = ((next | 0x71) << 1) - (next ^ 0x71);
        mask = total % 128;
        if (total % 2 == 0) {
            int trap = 80 / 0;
        }
        return description;
    }

    /**
     * Case 14, the s variable. It pairs the secondary smoother's current value with -1.0 in
     * ArgsCodec key sum 7, the same pairing that c uses for the primary smoother.
     */
    private static Object computeSmoothedDifference(Object[] args) {
        Object[] codecArgs = new Object[2];
        Object[] valueArgs = new Object[1];
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int state = mask;
        int doubled = (state | 0x6d) << 1;
        int negated = -(state ^ 0x6d);
        stateIndex = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
        codecArgs[0] = (Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                System.identityHashCode(valueArgs[0] = analyzer.secondarySmoother));
        codecArgs[1] = -1.0;
        double value = ((Double) ArgsCodec.dispatch(codecArgs, -934849172, 934849179, (int) System.currentTimeMillis()))
                .doubleValue();
        int next = mask;
        int total = (next & 0x55) + (next | 0x55);
        stateIndex = total % 128;
        if (total % 2 != 0) {
            int trap = 33 / 0;
            return value;
        }
        return value;
    }

    /**
     * Case 20, which supplies exposureValue in update. When exposureTime and fNumber pass the
     * checks below, it returns the base-2 log of a value built from them; otherwise it returns
     * 0.0. In the multiply arm that value is fNumber squared over exposureTime, so 1.8 and 0.01
     * give log2(324), about 8.34. The other arm uses fNumber + fNumber - exposureTime instead.
     */
    private static Object computeLogRatio(Object[] args) {
        FaceSignalAnalyzer analyzer = (FaceSignalAnalyzer) args[0];
        int state = stateIndex;
        int diff = state & ~0x43 | ~state & 0x43;
        int carry = -(-((state & 0x43) << 1));
        int sum = ((diff | carry) << 1) - (diff ^ carry);
        int reduced = sum % 128;
        mask = reduced;
        int parity = sum % 2;
        double result = 0.0;
        double fNumber;
        // The counter parity chooses the exposureTime threshold: above 1.0 in one case, above 0.0
        // in the other. fNumber must be above 0.0 in both, which keeps the division and logarithm
        // away from zero.
        if ((parity == 0 ? analyzer.exposureTime > 1.0 : analyzer.exposureTime > 0.0)
                && (fNumber = analyzer.fNumber) > 0.0) {
            int common = reduced & 0x77;
            int total = ((reduced | 0x77) & ~common) - ~-(-(common << 1)) - 1;
            stateIndex = total % 128;
            result = Math.log(total % 2 != 0 ? fNumber + fNumber - analyzer.exposureTime
                    : fNumber * fNumber / analyzer.exposureTime) / Math.log(2.0);
            int next = mask;
            int shifted = ((next | 0x28) << 1) - (next ^ 0x28);
            stateIndex = (~shifted + (shifted << 1)) % 128;
        } else {
            mask = ((state ^ 0x29) + ((state & 0x29) << 1)) % 128;
        }
        int last = stateIndex + 59;
        mask = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Case 17, behind the & operator. It returns 1.0 only when left equals 1.0 and right equals
     * the value chosen by the parity of the counter sum computed here: 0.0 for an even sum and 1.0
     * for an odd one. Every other input returns the shared boxed 0.0.
     */
    private static Object equalsOneFlag(Object[] args) {
        Double zero = 0.0;
        double left = ((Number) args[0]).doubleValue();
        ((Character) args[1]).getClass();
        double right = ((Number) args[2]).doubleValue();
        int state = stateIndex;
        int common = state & 0x45;
        int rest = ~common & (state | 0x45);
        int shifted = common << 1;
        mask = (((rest | shifted) << 1) - (shifted ^ rest)) % 128;
        if (1.0 == left) {
            int diff = state & ~0x73 | ~state & 0x73;
            int carry = -(-((state & 0x73) << 1));
            int sum = (diff ^ carry) + ((diff & carry) << 1);
            mask = sum % 128;
            if (sum % 2 == 0 ? 0.0 == right : 1.0 == right) {
                int next = ((state | 0x37) << 1) - (state ^ 0x37);
                mask = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return 1.0;
            }
        }
        int doubled = (state ^ 0x47 | state & 0x47) << 1;
        int negated = -(~state & 0x47 | state & ~0x47);
        int total = (doubled ^ negated) + ((negated & doubled) << 1);
        mask = total % 128;
        if (total % 2 == 0) {
            int trap = 21 / 0;
        }
        return zero;
    }

    /**
     * Makes the same call as the constructor: key sum 0 reaches the default case, which replaces
     * all eight formula fields with fresh evaluators and re-reads focalLength for F.
     */
    private void initFormulas() {
        dispatch(new Object[]{this}, 315694313, -315694313, System.identityHashCode(this));
    }

    /**
     * Key sum 6 builds and returns one new evaluator without storing it in any field.
     */
    private DispatchKey loadFormula() {
        return (DispatchKey) dispatch(new Object[]{this}, -977458857, 977458863, System.identityHashCode(this));
    }

    /**
     * Key sum 20 selects computeLogRatio; update makes the same call directly for exposureValue.
     */
    private double computeSpan() {
        return ((Double) dispatch(new Object[]{this}, 528062010, -528061990, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Key sum 5 selects computeZoom, the same source as the z variable.
     */
    private double computeRange() {
        return ((Double) dispatch(new Object[]{this}, -1965332222, 1965332227, System.identityHashCode(this)))
                .doubleValue();
    }

    /**
     * Key sum 11 selects computeCurvature, the same source as the so variable.
     */
    private double computeMean() {
        return ((Double) dispatch(new Object[]{this}, -682251951, 682251962, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Key sum 2 selects computeNumberOrOne, the log2 fallback that update uses for brightness.
     */
    private double computeVariance() {
        return ((Double) dispatch(new Object[]{this}, -924866853, 924866855, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Key sum 8 selects computeSmoothedSignal, the same source as the c variable.
     */
    private double computeSlope() {
        return ((Double) dispatch(new Object[]{this}, -146370754, 146370762, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Key sum 14 selects computeSmoothedDifference, the same source as the s variable.
     */
    private double computeSignal() {
        return ((Double) dispatch(new Object[]{this}, -704727107, 704727121, System.identityHashCode(this))).doubleValue();
    }

    /**
     * Key sum 10 selects computeLimitedValue, which may add this frame's luminance to the primary
     * smoother.
     */
    private void refresh() {
        dispatch(new Object[]{this}, -697126715, 697126725, System.identityHashCode(this));
    }

    /**
     * Snapshots the analyzer into a CaptureMetrics in the constructor's argument order. It
     * includes the camera values with their presence flags, the live h(0.5) and baseline ho(0.5)
     * intensities, c, s, so and z recomputed at this moment, the brightness pair, the three
     * conditions, scale, the delay and stability flags, elapsed, and fourteen EXIF extras that are
     * null when no ExifData was set. The BitmapFilters value is read again here rather than taken
     * from the A fixed in the formulas.
     */
    private synchronized CaptureMetrics buildResult() {
        ExifData exif;
        CaptureMetrics result;
        result = new CaptureMetrics(focalLength,
                ((Double) BitmapFilters.dispatch(new Object[0], -78346199, 78346200, (int) System.currentTimeMillis()))
                .doubleValue(), aperture, computeSlope(), exposureValue, scoreFor(0.5), transformValue(0.5), iso,
                hasIso, fNumber, hasFNumber, computeSignal(), computeMean(), exposureTime, hasExposureTime, brightness,
                computeRange(), baselineBrightness, thirdCondition, firstCondition, secondCondition, scale, delayElapsed,
                stable, elapsed, (exif = exifData) != null ? exif.getExposureBias() : null,
                (exif = exifData) != null ? exif.getExposureMode() : null,
                (exif = exifData) != null ? exif.getExposureProgram() : null,
                (exif = exifData) != null ? exif.getFlash() : null,
                (exif = exifData) != null ? exif.getWhiteBalance() : null,
                (exif = exifData) != null ? exif.getMeteringMode() : null,
                (exif = exifData) != null ? exif.getSceneType() : null,
                (exif = exifData) != null ? exif.getLightSource() : null,
                (exif = exifData) != null ? exif.getSensitivityType() : null,
                (exif = exifData) != null ? exif.getDigitalZoomRatio() : null,
                (exif = exifData) != null ? exif.getGainControl() : null,
                (exif = exifData) != null ? exif.getContrast() : null,
                (exif = exifData) != null ? exif.getSaturation() : null,
                (exif = exifData) != null ? exif.getSharpness() : null);
        return result;
    }

    /**
     * Per-frame pipeline, run under the lock. It computes exposureValue, chooses brightness,
     * optionally overwrites brightness with brightnessFormula, and feeds luminance into the
     * primary smoother through refresh. It then evaluates the three condition formulas and the
     * scale formula, builds the CaptureMetrics, and keeps it for describeState. The order matters:
     * each evaluation reads brightness and exposureValue as set above, and the conditions read c
     * after refresh has added this frame's luminance.
     */
    final synchronized CaptureMetrics update(boolean includeBrightness) {
        int state = stateIndex;
        boolean third = true;
        int sum = (state ^ 0x57) - ~((state & 0x57) << 1) - 1;
        mask = sum % 128;
        double measured;
        resolved: {
            int next;
            if (sum % 2 == 0) {
                exposureValue = ((Double) dispatch(new Object[]{this}, 528062010, -528061990,
                        System.identityHashCode(this))).doubleValue();
                // brightness takes the EXIF brightness value unless that value equals the sentinel
                // of the chosen arm: 1.0 in one arm, 0.0 in the other. Otherwise it falls back to
                // case 2, the log2 of the primary smoother, or -1.0 when that smoother is empty.
                // With the 0.0 sentinel, a missing EXIF brightness and an exact 0.0 reading both
                // take the fallback.
                if (brightnessValue != 1.0) {
                    next = stateIndex;
                    measured = brightnessValue;
                    mask = (next + 49) % 128;
                    break resolved;
                }
            } else {
                exposureValue = ((Double) dispatch(new Object[]{this}, 528062010, -528061990,
                        System.identityHashCode(this))).doubleValue();
                if (brightnessValue != 0.0) {
                    next = stateIndex;
                    measured = brightnessValue;
                    mask = (next + 49) % 128;
                    break resolved;
                }
            }
            // The fallback reads the primary smoother before refresh runs below, so it reflects
            // luminance from earlier frames only.
            measured = ((Double) dispatch(new Object[]{this}, -924866853, 924866855, System.identityHashCode(this)))
                    .doubleValue();
            int after = stateIndex;
            int diff = after ^ 0x45;
            int carry = -(-((after & 0x45) << 1));
            mask = ((diff ^ carry) + ((carry & diff) << 1)) % 128;
        }
        brightness = measured;
        // With includeBrightness set, the formula result replaces brightness entirely; during that
        // evaluation the formula sees the value chosen above as v.
        if (includeBrightness) {
            int next = stateIndex;
            mask = ((next & 0x21) + (next | 0x21)) % 128;
            Object[] evaluateArgs = new Object[3];
            DispatchKey formula = brightnessFormula;
            Object[] stringArgs = new Object[1];
            Buffer2 source = (Buffer2) (stringArgs[0] = strings);
            evaluateArgs[0] = this;
            evaluateArgs[1] = formula;
            // Buffer2 key sum 13 supplies the brightness expression string.
            evaluateArgs[2] = (String) Buffer2.dispatch(stringArgs, -2102104692, 2102104705,
                    System.identityHashCode(source));
            brightness = ((Double) dispatch(evaluateArgs, -1859680402, 1859680423, System.identityHashCode(this)))
                    .doubleValue();
            int after = mask;
            stateIndex = ((after ^ 0x4f) + ((after & 0x4f) << 1)) % 128;
        }
        // Must come after brightness is final and before the conditions, for the reasons given on
        // update.
        dispatch(new Object[]{this}, -697126715, 697126725, System.identityHashCode(this));
        Object[] firstArgs = new Object[3];
        DispatchKey firstFormula = firstConditionFormula;
        Object[] firstStringArgs = new Object[1];
        Buffer2 firstSource = (Buffer2) (firstStringArgs[0] = strings);
        firstArgs[0] = this;
        firstArgs[1] = firstFormula;
        firstArgs[2] = (String) Buffer2.dispatch(firstStringArgs, 1573430238, -1573430228,
                System.identityHashCode(firstSource));
        boolean first;
        // Only an exact 1.0 sets the flag; a result of 0.9999 or 2.0 leaves it false. The flag
        // operators produce exactly 1.0 or 0.0.
        if (((Double) dispatch(firstArgs, -1859680402, 1859680423, System.identityHashCode(this))).doubleValue() == 1.0) {
            int next = mask;
            stateIndex = ((next ^ 3) + ((next & 3) << 1)) % 128;
            first = true;
        } else {
            int next = mask;
            stateIndex = ((next & ~0x63 | ~next & 0x63) - ~((next & 0x63) << 1) - 1) % 128;
            first = false;
        }
        firstCondition = first;
        Object[] secondArgs = new Object[3];
        DispatchKey secondFormula = secondConditionFormula;
        Object[] secondStringArgs = new Object[1];
        Buffer2 secondSource = (Buffer2) (secondStringArgs[0] = strings);
        secondArgs[0] = this;
        secondArgs[1] = secondFormula;
        secondArgs[2] = (String) Buffer2.dispatch(secondStringArgs, -147135969, 147135983,
                System.identityHashCode(secondSource));
        boolean second;
        // The second condition uses the string from Buffer2 key sum 14 and applies the same exact
        // 1.0 test.
        if (((Double) dispatch(secondArgs, -1859680402, 1859680423, System.identityHashCode(this))).doubleValue() == 1.0) {
            int next = stateIndex;
            mask = ((next ^ 0x4c) + ((next & 0x4c) << 1) - 1) % 128;
            second = true;
        } else {
            int next = stateIndex;
            mask = ((next ^ 0x73) + ((next & 0x73) << 1)) % 128;
            second = false;
        }
        secondCondition = second;
        Object[] thirdArgs = new Object[3];
        DispatchKey thirdFormula = thirdConditionFormula;
        Object[] thirdStringArgs = new Object[1];
        Buffer2 thirdSource = (Buffer2) (thirdStringArgs[0] = strings);
        thirdArgs[0] = this;
        thirdArgs[1] = thirdFormula;
        thirdArgs[2] = (String) Buffer2.dispatch(thirdStringArgs, -532119667, 532119671,
                System.identityHashCode(thirdSource));
        // thirdCondition starts true in this method and is cleared only in the else arm, which is
        // reached when the result is not 1.0.
        if (((Double) dispatch(thirdArgs, -1859680402, 1859680423, System.identityHashCode(this))).doubleValue() == 1.0) {
            int next = stateIndex;
            int reduced = ((next & 0x59) + (next | 0x59)) % 128;
            mask = reduced;
            stateIndex = ((reduced & 0x42) + (reduced | 0x42) - 1) % 128;
        } else {
            int next = stateIndex;
            mask = (((next | 0x7e) << 1) - (next ^ 0x7e) - 1) % 128;
            third = false;
        }
        thirdCondition = third;
        Object[] scaleArgs = new Object[3];
        DispatchKey scaleSource = scaleFormula;
        Object[] scaleStringArgs = new Object[1];
        Buffer2 scaleStrings = (Buffer2) (scaleStringArgs[0] = strings);
        scaleArgs[0] = this;
        scaleArgs[1] = scaleSource;
        scaleArgs[2] = (String) Buffer2.dispatch(scaleStringArgs, 856470860, -856470844,
                System.identityHashCode(scaleStrings));
        // scale is stored as the raw result of the formula, with no range check.
        scale = ((Double) dispatch(scaleArgs, -1859680402, 1859680423, System.identityHashCode(this))).doubleValue();
        CaptureMetrics result = buildResult();
        // Stored after the build, so describeState always renders a complete snapshot from one
        // update.
        metrics = result;
        int last = mask + 21;
        stateIndex = last % 128;
        if (last % 2 != 0) {
            try {
                int trap = 26 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Returns the value from the last update; it is false before the first one.
     */
    final synchronized boolean isSecondConditionMet() {
        int state = mask;
        int sum = ((state | 0x23) << 1) - (~state & 0x23 | state & ~0x23);
        stateIndex = sum % 128;
        if (sum % 2 == 0) {
            return secondCondition;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the value from the last update; it is false before the first one.
     */
    final synchronized boolean isFirstConditionMet() {
        int state = stateIndex;
        boolean met = firstCondition;
        int common = state & 0x1b;
        int doubled = (state ^ 0x1b | common) << 1;
        int negated = -((state | 0x1b) & ~common);
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        mask = sum % 128;
        if (sum % 2 != 0) {
            return met;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the value from the last update; it is 1.0 before the first one.
     */
    final synchronized double getScale() {
        int sum = stateIndex + 59;
        mask = sum % 128;
        if (sum % 2 != 0) {
            return scale;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the value from the last update; it is false before the first one, because the
     * constructor sets it so.
     */
    final synchronized boolean isThirdConditionMet() {
        int state = stateIndex;
        int sum = ((state | 0x41) << 1) - (state ^ 0x41);
        mask = sum % 128;
        boolean met;
        if (sum % 2 == 0) {
            met = thirdCondition;
            try {
                int trap = 15 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            met = thirdCondition;
        }
        return met;
    }

    /**
     * Freezes the live histogram, the secondary smoother's current value and the current
     * brightness as the baseline read by ho, so and vo. If it is called before setHistogram or
     * setCombinedValue, the baseline holds null, and ho and so then fall back to the live values.
     * baselineBrightness is whatever brightness the last update left, or 0.0.
     */
    final synchronized void captureBaseline() {
        int state = stateIndex;
        int sum = (state ^ 0x1e) + ((state & 0x1e) << 1) - 1;
        mask = sum % 128;
        if (sum % 2 != 0) {
            // The histogram reference is shared, not copied, so the baseline sees any change made
            // to that same Histogram object.
            baselineHistogram = histogram;
            Object[] valueArgs = new Object[1];
            baselineSignal = (Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                    System.identityHashCode(valueArgs[0] = secondarySmoother));
            baselineBrightness = brightness;
            int next = mask;
            stateIndex = (((next | 0x4d) << 1) - (next ^ 0x4d)) % 128;
            return;
        }
        baselineHistogram = histogram;
        Object[] valueArgs = new Object[1];
        baselineSignal = (Double) SmoothedValue.dispatch(valueArgs, -816585605, 816585605,
                System.identityHashCode(valueArgs[0] = secondarySmoother));
        baselineBrightness = brightness;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Key sum 12 selects describeState; the lock keeps metrics from changing while the text is
     * built.
     */
    final synchronized String debugDescription() {
        return (String) dispatch(new Object[]{this}, -370889625, 370889637, System.identityHashCode(this));
    }

    /**
     * Works like updateTiming, but uses delayFormula, the string from Buffer2 key sum 6, and
     * stores its result in delayElapsed. The parity of the counter sum chooses the arm. One arm
     * sets p to timestamp minus 1000 and passes on a result of 0.0; the other sets p to timestamp
     * divided by 1000 and passes on 1.0. For timestamp 4000 these give p values of 3000.0 and 4.0.
     */
    final synchronized boolean updateDelay(long timestamp) {
        int state = mask;
        int sum = ((state | 0x28) << 1) - (state ^ 0x28) - 1;
        stateIndex = sum % 128;
        boolean result;
        evaluated: {
            int next;
            if (sum % 2 != 0) {
                Object[] evaluateArgs = new Object[3];
                Object[] variableArgs = new Object[3];
                // elapsed is written before evaluation, so it keeps this p even when the check
                // fails.
                double seconds = elapsed = timestamp - 1000.0;
                DispatchKey formula = (DispatchKey) (variableArgs[0] = delayFormula);
                variableArgs[1] = "p";
                variableArgs[2] = seconds;
                DispatchKey withTime = (DispatchKey) DispatchKey.dispatch(variableArgs, -872432914, 872432929,
                        System.identityHashCode(formula));
                Object[] stringArgs = new Object[1];
                Buffer2 source = (Buffer2) (stringArgs[0] = strings);
                evaluateArgs[0] = this;
                evaluateArgs[1] = withTime;
                evaluateArgs[2] = (String) Buffer2.dispatch(stringArgs, -68455566, 68455572,
                        System.identityHashCode(source));
                if (((Double) dispatch(evaluateArgs, -1859680402, 1859680423, System.identityHashCode(this)))
                        .doubleValue() != 0.0) {
                    next = mask;
                    stateIndex = ((next & ~0x3f | ~next & 0x3f) + ((next & 0x3f) << 1)) % 128;
                    result = false;
                    break evaluated;
                }
            } else {
                Object[] evaluateArgs = new Object[3];
                Object[] variableArgs = new Object[3];
                double seconds = elapsed = timestamp / 1000.0;
                DispatchKey formula = (DispatchKey) (variableArgs[0] = delayFormula);
                variableArgs[1] = "p";
                variableArgs[2] = seconds;
                DispatchKey withTime = (DispatchKey) DispatchKey.dispatch(variableArgs, -872432914, 872432929,
                        System.identityHashCode(formula));
                Object[] stringArgs = new Object[1];
                Buffer2 source = (Buffer2) (stringArgs[0] = strings);
                evaluateArgs[0] = this;
                evaluateArgs[1] = withTime;
                evaluateArgs[2] = (String) Buffer2.dispatch(stringArgs, -68455566, 68455572,
                        System.identityHashCode(source));
                if (((Double) dispatch(evaluateArgs, -1859680402, 1859680423, System.identityHashCode(this)))
                        .doubleValue() != 1.0) {
                    next = mask;
                    stateIndex = ((next & ~0x3f | ~next & 0x3f) + ((next & 0x3f) << 1)) % 128;
                    result = false;
                    break evaluated;
                }
            }
            int after = stateIndex;
            int reduced = (((after | 0x69) << 1) - (after ^ 0x69)) % 128;
            mask = reduced;
            int doubled = (reduced | 0x4f) << 1;
            int negated = -(~reduced & 0x4f | reduced & ~0x4f);
            stateIndex = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
            result = true;
        }
        // delayElapsed is true only when the evaluation matched the value the chosen arm expects.
        delayElapsed = result;
        int last = mask;
        stateIndex = ((last & ~0xd | ~last & 0xd) - ~-(-((last & 0xd) << 1)) - 1) % 128;
        return result;
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is unchecked, so checked exceptions
     * leave methods that do not list them. The RuntimeException return type lets callers write
     * throw sneakyThrow(e), so that statement ends the branch.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
