/*
 * Defines the callbacks that a capture session reports to, with a nested ResultListener for
 * scores, detections, capture and upload phases, verification and errors. SessionDispatcher
 * reaches onConfigure, onStatusMessage and onCancelled through one dispatch method that picks its
 * target from a computed selector. Each target advances two static counters that all dispatch
 * calls share, and it may throw depending on their parity or on clock readings.
 */
package com.jallelor.sdk.core.session4;

import android.annotation.SuppressLint;
import android.graphics.RectF;

import com.jallelor.sdk.api.exception.JalleLorException;
import com.jallelor.sdk.core.camera.CameraFacing;
import com.jallelor.sdk.core.config2.ColorFormat;
import com.jallelor.sdk.core.defaults.UiStateChanged;
import com.jallelor.sdk.core.abstract_feedback.FaceHints;
import com.jallelor.sdk.core.logging.LogEntry;
import com.jallelor.sdk.core.payload.Descriptor;
import com.jallelor.sdk.core.payload.Payload;
import com.jallelor.sdk.core.quality.Token;
import com.jallelor.sdk.core.extends_.SessionConfig;
import com.jallelor.sdk.core.session3.FeedbackResult;
import com.jallelor.sdk.core.session3.FrameData;
import com.jallelor.sdk.core.session3.SessionInfo;
import com.jallelor.sdk.core.state2.QualityFrameData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface SessionListener {

    /**
     * The counters are static, so every listener routed through dispatch changes the same state,
     * and whether a call throws depends on the calls before it.
     */
    final class SessionDispatcher {
        // Counters advanced by each call; some calls throw on certain values as an integrity check.
        private static int primaryCounter;
        private static int secondaryCounter = 1;

        // The call is selected by the sum of the first two numbers.
        public static Object dispatch(Object[] args, int first, int second, int seed) {
            int i3 = ~first;
            int i4 = ~second;
            int i5 = first * 491 + second * -489 + (i3 | i4 | ~seed) * -490 + (~(first | i4) | ~(i4 | seed)) * 490 + i3 * 490;
            if (i5 != 1) {
                if (i5 != 2) {
                    return invokeConfigure(args);
                }
                return invokeClearStatus(args);
            }
            return invokeCancelled(args);
        }

        /**
         * Seeds dispatch with the low 32 bits of the current time in milliseconds, which the (int)
         * cast keeps.
         */
        public static void dispatchStart(SessionListener sessionListener) {
            dispatch(new Object[]{sessionListener}, 1344561753, -1344561752, (int) System.currentTimeMillis());
        }

        /**
         * Expects args[0] to be a SessionListener and args[1] a Payload; a shorter array or other
         * types fail before the listener is called.
         */
        private static Object invokeConfigure(Object[] objArr) {
            SessionListener sessionListener = (SessionListener) objArr[0];
            Payload payload = (Payload) objArr[1];
            // Time-derived values checked after the call below.
            int i = (int) System.currentTimeMillis();
            int i1 = ~i;
            int i2 = i1 & 0x10f46f9c;
            int i3 = ~i2 & (i1 | 0x10f46f9c);
            int i4 = ~(i2 & i3 | i3 ^ i2);
            int i5 = 0xfea00e9 & i4;
            int i6 = (i4 | 0xfea00e9) & ~i5;
            int i7 = 44246585 - ~-(-((i6 & i5 | i6 ^ i5) * -1042));
            int i8 = 0x10f46f9c & i;
            int i9 = ~i8 & (0x10f46f9c | i);
            int i10 = -~-(-((i8 & i9 | i9 ^ i8) * 521));
            int i11 = ((i7 | i10) << 1) - (i10 ^ i7) - 1;
            int i12 = 0xf015ff16 & i;
            int i13 = (i | 0xf015ff16) & ~i12;
            int i14 = ~(i13 & i12 | i13 ^ i12);
            int i15 = i14 & 0xe00088 | 0xe00088 ^ i14;
            int i16 = i1 & 0xfea00e9;
            int i17 = (i1 | 0xfea00e9) & ~i16;
            int i18 = i17 & i16 | i17 ^ i16;
            int i19 = i18 & 0x10f46f9c;
            int i20 = (i18 | 0x10f46f9c) & ~i19;
            int i21 = i20 & i19 | i20 ^ i19;
            int i22 = (i21 | ~i21) & ~i21;
            int i23 = ~i22 & i15 | ~i15 & i22;
            int i24 = i15 & i22;
            int i25 = (i24 & i23 | i23 ^ i24) * 521;
            int i26 = (i11 & i25) + (i25 | i11);
            int i27 = (int) System.currentTimeMillis();
            int i28 = 0xaa5af18b & i27;
            int i29 = ~i28 & (0xaa5af18b | i27);
            int i30 = ~(i29 & i28 | i29 ^ i28);
            int i31 = ~i30 & 0xdf10414 | 0xf20efbeb & i30;
            int i32 = i30 & 0xdf10414;
            int i33 = (i32 & i31 | i31 ^ i32) * -220;
            int i34 = 0xcd0d7836 & i33;
            int i35 = (i33 | 0xcd0d7836) & ~i34;
            int i36 = -(-(i34 << 1));
            int i37 = ((i35 | i36) << 1) - (i35 ^ i36);
            int i38 = i27 & 0x55a50e74 | 0xaa5af18b & ~i27;
            int i39 = ~(i38 & i28 | i38 ^ i28);
            int i40 = -(-((i39 & 0x5a10414 | (~i39 & 0x5a10414 | 0xfa5efbeb & i39)) * 220));
            int i41 = i37 ^ i40;
            int i42 = (i40 & i37 | i41) << 1;
            int i43 = -i41;
            int i44 = (i42 & i43) + (i42 | i43);
            // The callback is null, so implementations must accept a missing callback; the clock
            // check below runs only after this call returns, so its effects remain if the check
            // throws.
            sessionListener.onConfigure(payload, null);
            // Throws a NullPointerException when the value derived from the first clock read is
            // not greater than the value derived from the later second read.
            if (i26 <= (i44 ^ 0xf41c7541) + ((0xf41c7541 & i44) << 1) - 1) {
                throw null;
            }
            int i45 = secondaryCounter;
            int i46 = i45 & 0x11;
            // Simplifies to secondaryCounter + 17; from 1 this gives 18, which is even, so no
            // ArithmeticException follows.
            int i47 = ((i45 ^ 0x11 | i46) << 1) - ((i45 | 0x11) & ~i46);
            primaryCounter = i47 % 128;
            if (i47 % 2 != 0) {
                int i48 = 85 / 0;
            }
            return null;
        }

        private static Object invokeClearStatus(Object[] objArr) {
            SessionListener sessionListener = (SessionListener) objArr[0];
            int i = secondaryCounter;
            int i1 = i ^ 0x55;
            int i2 = (i & 0x55 | i1) << 1;
            int i3 = -i1;
            // Sums to secondaryCounter + 85, so from 1 primaryCounter becomes 86; the parity is
            // taken before the listener call and acted on only after it.
            int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
            primaryCounter = i4 % 128;
            int i5 = i4 % 2;
            sessionListener.onStatusMessage(null);
            if (i5 != 0) {
                int i6 = 81 / 0;
            }
            return null;
        }

        private static Object invokeCancelled(Object[] objArr) {
            SessionListener sessionListener = (SessionListener) objArr[0];
            int i = secondaryCounter;
            int i1 = i & ~0x37 | ~i & 0x37;
            int i2 = (i & 0x37) << 1;
            // Equals secondaryCounter + 55; from 1 primaryCounter becomes 56, which is even, so
            // the first throw is skipped.
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            primaryCounter = i3 % 128;
            int i4 = i3 % 2;
            sessionListener.onCancelled();
            if (i4 != 0) {
                throw null;
            }
            // This gives 75 in that example, which is odd; an even value throws after onCancelled
            // has already run.
            int i5 = primaryCounter + 19;
            secondaryCounter = i5 % 128;
            if (i5 % 2 == 0) {
                throw null;
            }
            return null;
        }

        public static void dispatchClearStatus(SessionListener sessionListener) {
            dispatch(new Object[]{sessionListener}, -467237871, 467237873, (int) System.currentTimeMillis());
        }

        /**
         * Passes a two-element array so that invokeConfigure can read the payload from args[1].
         */
        public static void dispatchConfigure(SessionListener sessionListener, Payload payload) {
            dispatch(new Object[]{sessionListener, payload}, -870207887, 870207887, (int) System.currentTimeMillis());
        }
    }

    interface ResultListener {
        void onScore(double score);

        void onDetection(@NotNull Token token);

        void onEvent(@NotNull FeedbackResult feedbackResult);

        void onCaptureFinished();

        void onCaptureStarted();

        void onUploadFinished();

        void onUploadStarted();

        void onVerified();

        /**
         * Failures arrive as an JalleLorException instead of being thrown to the caller.
         */
        void onError(@NotNull JalleLorException jalleLorException);
    }

    void onCancelled();

    void onComplete(@NotNull LogEntry logEntry);

    /**
     * callback carries no non-null annotation, and SessionDispatcher passes null for it.
     */
    void onConfigure(@NotNull Payload payload, Function1<? super Descriptor.ProviderLevel, Unit> callback);

    void onErrorMessage(String message);

    /**
     * frameBytes, colorFormat and frameData are non-null; the timestamp, samples, rectangles and
     * label are not annotated.
     */
    @SuppressLint("DefaultLocale")
    void onFrameCaptured(@NotNull byte[] frameBytes, Long timestamp, List<UiStateChanged> sensorSamples, RectF bounds, RectF cropBounds, String label, @NotNull ColorFormat colorFormat, @NotNull FrameData frameData, boolean frontFacing);

    void onJsonReceived(@NotNull JSONObject json);

    void onProgress(CameraFacing cameraFacing, int progress);

    void onRequest(@NotNull QualityFrameData qualityFrameData);

    void onReset();

    void onResult(@NotNull SessionConfig sessionResult);

    void onSelect(@NotNull FaceHints.Frame frame);

    void onStateChanged(@NotNull SessionInfo sessionInfo);

    /**
     * SessionDispatcher calls this with null, so implementations must accept a null message.
     */
    void onStatusMessage(String message);

    void onStep(int step);
}
