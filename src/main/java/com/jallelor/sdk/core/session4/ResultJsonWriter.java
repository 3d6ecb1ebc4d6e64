/*
 * Serialises capture metrics, face bounds and session fields into an org.json JSONObject under
 * short keys. The three wrappers pack their arguments into an Object array and call dispatch,
 * which picks a handler from its integer arguments. Each handler unpacks the array by position and
 * casts each slot. Writing a session record reaches the face-metrics handler through a nested
 * dispatch, and that handler sends each optional number through the number handler. Two static
 * counters are rewritten by every handler and shared by all calls, but no JSON value is computed
 * from them.
 */
package com.jallelor.sdk.core.session4;

import android.graphics.RectF;

import com.jallelor.sdk.core.extends_.CaptureMetrics;
import com.jallelor.sdk.core.extends_.SessionConfig;
import com.jallelor.sdk.core.face.FaceRegion;

import java.util.Optional;

import org.json.JSONObject;

final class ResultJsonWriter {
    /**
     * Shared by every call. Handlers overwrite these with values reduced modulo 128, and no entry
     * put into a JSONObject reads them.
     */
    private static int flowState;
    private static int flowCounter = 1;

    // Routes to a handler chosen by the selector arguments.
    public static Object dispatch(Object[] args, int first, int second, int seed) {
        int notFirst = ~first;
        int mixed = ~(notFirst | second);
        int notSecond = ~second;
        int notSeed = ~seed;
        // For each bit, the three bracketed terms weighted 614, -1228 and 614 add up to 614 times
        // (second - first). The whole sum therefore collapses to first + second in wrapping int
        // arithmetic, and seed cancels out. For example, -1008359050 + 1008359050 gives 0.
        int selector = first * 615 + second * -613 + (seed | mixed | ~(notSecond | first)) * 614
                + (mixed | ~(notFirst | notSeed) | ~(notSeed | second)) * -1228
                + (~(first | notSeed | second) | ~(notFirst | notSecond | notSeed)) * 614;
        // A selector of 1 reaches the session writer and 2 reaches the number writer. Every other
        // value, including 0, reaches the face-metrics writer.
        if (selector != 1) {
            if (selector != 2) {
                return doWriteFaceMetrics(args);
            }
            return doPutNumber(args);
        }
        return doWriteTimeState(args);
    }

    static void writeTimeState(JSONObject out, SessionConfig config) {
        // 1256319917 + -1256319916 = 1, so this reaches doWriteTimeState; the clock seed does not
        // change the choice.
        dispatch(new Object[]{out, config}, 1256319917, -1256319916, (int) System.currentTimeMillis());
    }

    private static void writeFaceMetrics(JSONObject out, CaptureMetrics metrics, FaceRegion faceRegion) {
        // The pair sums to 0, which falls to the default branch and doWriteFaceMetrics; faceRegion
        // may be null.
        dispatch(new Object[]{out, metrics, faceRegion}, -1008359050, 1008359050, (int) System.currentTimeMillis());
    }

    private static void putNumber(JSONObject out, String key, Double value) {
        // 975915358 + -975915356 = 2, which selects doPutNumber; value may be null.
        dispatch(new Object[]{out, key, value}, 975915358, -975915356, (int) System.currentTimeMillis());
    }

    /**
     * Expects args as {JSONObject, CaptureMetrics, FaceRegion}. A wrong type in any slot raises
     * ClassCastException, which is rethrown unchanged through sneakyThrow.
     */
    private static Object doWriteFaceMetrics(Object[] args) {
        try {
            JSONObject out = (JSONObject) args[0];
            CaptureMetrics metrics = (CaptureMetrics) args[1];
            FaceRegion faceRegion = (FaceRegion) args[2];
            int i = flowCounter;
            int i1 = i & 0x65;
            int i2 = (i ^ 0x65 | i1) << 1;
            int i3 = -((i | 0x65) & ~i1);
            flowState = ((i2 & i3) + (i3 | i2)) % 128;
            // Scalar metrics are copied as they are under one- to eight-letter keys. Readers of
            // the JSON depend on these exact keys, so renaming one changes the output format.
            out.put("F", metrics.lightLevel);
            out.put("A", metrics.motionScore);
            out.put("a", metrics.blurScore);
            out.put("c", metrics.glareScore);
            out.put("e", metrics.faceSize);
            out.put("hMedian", metrics.headYaw);
            out.put("hoMedian", metrics.headPitch);
            out.put("i", metrics.headRoll);
            boolean glassesDetected = metrics.glassesDetected;
            // Starts at 0.0 because only the true branch of the close-up test further down assigns
            // it.
            double closeUpFlag = 0.0;
            double glassesFlag;
            // Each boolean metric is written as the double 1.0 or 0.0 rather than a JSON boolean.
            // The counter updates inside each branch do not affect the value written.
            if (glassesDetected) {
                int i4 = (-2 - ~(flowState + 106)) % 128;
                flowCounter = i4;
                flowState = (((i4 | 0x27) << 1) - (i4 ^ 0x27)) % 128;
                glassesFlag = 1.0;
            } else {
                int i4 = flowState;
                int i5 = i4 & 0x17;
                int i6 = i4 | 0x17;
                flowCounter = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
                glassesFlag = 0.0;
            }
            out.put("qi", glassesFlag);
            out.put("n", metrics.eyeOpenness);
            double maskFlag;
            if (metrics.maskDetected) {
                flowState = ((flowCounter = (flowState + 121) % 128) + 101) % 128;
                maskFlag = 1.0;
            } else {
                flowCounter = (flowState + 117) % 128;
                maskFlag = 0.0;
            }
            out.put("qn", maskFlag);
            out.put("s", metrics.faceCentreX);
            out.put("so", metrics.faceCentreY);
            out.put("t", metrics.frameSharpness);
            double visibleFlag;
            if (metrics.faceVisible) {
                int i4 = (flowCounter + 39) % 128;
                flowState = i4;
                int i5 = i4 & 0x4f;
                int i6 = i4 | 0x4f;
                flowCounter = ((i5 & i6) + (i6 | i5)) % 128;
                visibleFlag = 1.0;
            } else {
                int i4 = flowCounter;
                int i5 = i4 & 0x5b;
                int i6 = -(-(i4 | 0x5b));
                flowState = (((i5 | i6) << 1) - (i6 ^ i5)) % 128;
                visibleFlag = 0.0;
            }
            out.put("qt", visibleFlag);
            out.put("v", metrics.lightUniformity);
            out.put("z", metrics.frameBrightness);
            out.put("vo", metrics.frameContrast);
            double sunglassesFlag;
            if (metrics.sunglassesDetected) {
                int i4 = flowCounter;
                flowState = (((i4 | 9) << 1) - (i4 ^ 9)) % 128;
                sunglassesFlag = 1.0;
            } else {
                System.currentTimeMillis();
                System.currentTimeMillis();
                sunglassesFlag = 0.0;
            }
            out.put("tb", sunglassesFlag);
            double hatFlag;
            if (metrics.hatDetected) {
                System.currentTimeMillis();
                System.currentTimeMillis();
                int i4 = flowCounter;
                int i5 = i4 & 0x2b;
                int i6 = (i4 ^ 0x2b | i5) << 1;
                int i7 = -((i4 | 0x2b) & ~i5);
                flowState = ((i6 & i7) + (i7 | i6)) % 128;
                hatFlag = 1.0;
            } else {
                int i4 = flowState;
                int i5 = i4 & 0x4d;
                int i6 = (i4 | 0x4d) & ~i5;
                int i7 = i5 << 1;
                flowCounter = ((i6 ^ i7) + ((i6 & i7) << 1)) % 128;
                hatFlag = 0.0;
            }
            out.put("tc", hatFlag);
            double beardFlag;
            if (metrics.beardDetected) {
                System.currentTimeMillis();
                System.currentTimeMillis();
                flowCounter = (flowState + 93) % 128;
                beardFlag = 1.0;
            } else {
                int i4 = flowCounter;
                flowState = ((i4 ^ 0x79) + ((i4 & 0x79) << 1)) % 128;
                beardFlag = 0.0;
            }
            out.put("tf", beardFlag);
            out.put("sd", metrics.depthEstimate);
            double livenessFlag;
            if (metrics.livenessPassed) {
                int i4 = flowCounter;
                flowState = ((i4 & ~0x57 | ~i4 & 0x57) - ~-(-((i4 & 0x57) << 1)) - 1) % 128;
                livenessFlag = 1.0;
            } else {
                flowState = (flowCounter + 59) % 128;
                livenessFlag = 0.0;
            }
            out.put("su", livenessFlag);
            if (metrics.closeUp) {
                int i4 = flowCounter;
                int i5 = i4 ^ 0x31;
                flowState = (((i4 & 0x31 | i5) << 1) - ~-i5 - 1) % 128;
                closeUpFlag = 1.0;
            } else {
                int i4 = flowCounter;
                int i5 = i4 & 3;
                int i6 = i4 ^ 3 | i5;
                flowState = ((i5 ^ i6) + ((i6 & i5) << 1)) % 128;
            }
            out.put("sl", closeUpFlag);
            out.put("p", metrics.timeElapsed);
            // Optional metrics go through putNumber, so a null, NaN or infinite value leaves its
            // key absent instead of failing the whole write.
            putNumber(out, "sa", metrics.extraMetricA);
            putNumber(out, "sb", metrics.extraMetricB);
            putNumber(out, "eb", metrics.extraMetricC);
            putNumber(out, "mm", metrics.extraMetricD);
            putNumber(out, "cs", metrics.extraMetricE);
            putNumber(out, "sm", metrics.extraMetricF);
            putNumber(out, "cc", metrics.extraMetricG);
            putNumber(out, "st", metrics.extraMetricH);
            putNumber(out, "ct", metrics.extraMetricI);
            putNumber(out, "gc", metrics.extraMetricJ);
            putNumber(out, "wb", metrics.extraMetricK);
            putNumber(out, "dr", metrics.extraMetricL);
            putNumber(out, "ma", metrics.extraMetricM);
            putNumber(out, "sf", metrics.extraMetricN);
            // Optional.map also yields empty when getBounds returns null. Both a null region and a
            // region without bounds therefore produce a zero rectangle, and bx, by, bw and bh are
            // all written as 0.
            RectF bounds = (RectF) Optional.ofNullable(faceRegion).map(FaceRegion::getBounds)
                    .orElse(new RectF(0.0F, 0.0F, 0.0F, 0.0F));
            out.put("bx", bounds.left);
            out.put("by", bounds.top);
            // width() is right minus left and height() is bottom minus top, so a box with left 10
            // and right 50 writes bw 40.
            out.put("bw", bounds.width());
            out.put("bh", bounds.height());
            // Time-based opaque predicate guarding the return.
            int i4 = (int) System.currentTimeMillis();
            int i5 = ~i4;
            int i6 = 0xb1262e0c & i5 | 0x4ed9d1f3 & i4;
            int i7 = i4 & 0xb1262e0c;
            int i8 = i7 & i6 | i6 ^ i7;
            int i9 = (i8 | ~i8) & ~i8;
            int i10 = 0x402cfbd4 ^ i9;
            int i11 = i9 & 0x402cfbd4;
            int i12 = (i11 & i10 | i10 ^ i11) * -964;
            int i13 = 0xa44bb77a & i12;
            int i14 = (0xa44bb77a ^ i12 | i13) << 1;
            int i15 = -((i12 | 0xa44bb77a) & ~i13);
            int i16 = ((i14 | i15) << 1) - (i15 ^ i14);
            int i17 = 0xb1262e0c ^ i5;
            int i18 = i5 & 0xb1262e0c;
            int i19 = ~(i17 & i18 | i17 ^ i18);
            int i20 = i19 & 0x4008d1d0;
            int i21 = (i19 | 0x4008d1d0) & ~i20;
            int i22 = (i21 & i20 | i21 ^ i20) * -964;
            int i23 = ~i22 & i16 | ~i16 & i22;
            int i24 = -(-((i22 & i16) << 1));
            int i25 = (i23 & i24) + (i24 | i23);
            int i26 = (int) System.currentTimeMillis();
            int i27 = ~i26;
            int i28 = ~i26 & (i27 | i26);
            int i29 = ~(i28 & 0x6002d1c2 | 0x6002d1c2 ^ i28);
            int i30 = ~i29 & 0xf242c513 | i29 & 0xdbd3aec;
            int i31 = i29 & 0xf242c513;
            int i32 = (i31 & i30 | i30 ^ i31) * 226;
            int i33 = 0x4058d00 ^ i32;
            int i34 = -(-((i32 & 0x4058d00) << 1));
            int i35 = (i33 ^ i34) + ((i34 & i33) << 1);
            int i36 = 0xdbd3aec ^ i26;
            int i37 = 0xdbd3aec & i26;
            int i38 = ~(i36 & i37 | i36 ^ i37);
            int i39 = 0x6002c102 ^ i38;
            int i40 = i38 & 0x6002c102;
            int i41 = i40 & i39 | i39 ^ i40;
            int i42 = ~i27 & 0x6002d1c2 | i27 & 0x9ffd2e3d;
            int i43 = 0x6002d1c2 & i27;
            int i44 = i42 & i43 | i42 ^ i43;
            int i45 = i44 ^ 0xf242c513;
            int i46 = 0xf242c513 & i44;
            int i47 = ~(i46 & i45 | i45 ^ i46);
            int i48 = -~-(-((i41 & i47 | i41 ^ i47) * -113));
            int i49 = ((i35 | i48) << 1) - (i48 ^ i35) - 1;
            int i50 = 0x6002d1c2 & i27 | i26 & 0x9ffd2e3d;
            int i51 = i26 & 0x6002d1c2;
            int i52 = ~(i51 & i50 | i50 ^ i51) * 113;
            if (i25 <= (i49 & i52) + (i52 | i49)) {
                throw null;
            }
            return null;
        } catch (Throwable thrown) {
            // Any failure, including a checked JSONException from put, leaves this method
            // unwrapped through sneakyThrow. Entries put before the failure stay in out.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects args as {JSONObject, String key, Double value}; the key is used as given.
     */
    private static Object doPutNumber(Object[] args) {
        try {
            JSONObject out = (JSONObject) args[0];
            String key = (String) args[1];
            Double value = (Double) args[2];
            int i = flowCounter;
            int i1 = ((i | 0x68) << 1) - (i ^ 0x68);
            int i2 = ~i1 + (i1 << 1);
            flowState = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            // org.json rejects NaN and infinite doubles, so those and null are skipped and the key
            // stays absent. Only a finite value is put, replacing any earlier value under the same
            // key.
            if (value != null && !value.isNaN()) {
                flowState = (flowCounter + 97) % 128;
                if (!value.isInfinite()) {
                    int i3 = flowCounter;
                    flowState = ((i3 & 0x78) + (i3 | 0x78) - 1) % 128;
                    out.put(key, value);
                    flowState = (flowCounter + 1) % 128;
                }
            }
            int i3 = flowCounter + 11;
            flowState = i3 % 128;
            if (i3 % 2 != 0) {
                int i4 = 65 / 0;
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Expects args as {JSONObject, SessionConfig}; config itself must be non-null because its
     * fields are read directly.
     */
    private static Object doWriteTimeState(Object[] args) {
        try {
            JSONObject out = (JSONObject) args[0];
            SessionConfig config = (SessionConfig) args[1];
            flowCounter = (-2 - ~(flowState + 24)) % 128;
            // The selector pair sums to 0, so config.session and config.options are written by
            // doWriteFaceMetrics into the same object before time and state. They must be a
            // CaptureMetrics and a FaceRegion or null, or the casts there fail.
            dispatch(new Object[]{out, config.session, config.options}, -1008359050, 1008359050,
                    (int) System.currentTimeMillis());
            out.put("time", config.timestamp);
            out.put("state", config.label);
            // A null confidence leaves sLux absent; otherwise the Float is put under sLux.
            Float lux = config.confidence;
            if (lux != null) {
                int i = flowState;
                int i1 = i ^ 0x1f;
                int i2 = (i & 0x1f) << 1;
                int i3 = (i1 & i2) + (i2 | i1);
                flowCounter = i3 % 128;
                if (i3 % 2 == 0) {
                    out.put("sLux", lux);
                    throw null;
                }
                out.put("sLux", lux);
            }
            int i = flowState;
            int i1 = i ^ 0x33;
            int i2 = ((i & 0x33 | i1) << 1) - ~-i1 - 1;
            flowCounter = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so the original Throwable, checked
     * or not, propagates without being wrapped or declared. The RuntimeException return type lets
     * callers write throw sneakyThrow(...), so the compiler sees the path end even though the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
