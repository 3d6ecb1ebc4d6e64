/*
 * Pairs a FaceDirection with CaptureMetrics, both fixed at construction and read back through
 * getters. isReady answers whether the stored direction is FaceDirection.READY. Each method steps
 * the two static flow counters, which every instance shares.
 */
package com.jallelor.sdk.core.state3;

import com.jallelor.sdk.core.extends_.CaptureMetrics;

public final class LightSensorController {

    // Control-flow counters; the parity checks on them are opaque predicates
    private static int flowState = 0;
    private static int flowCheck = 1;
    private final CaptureMetrics settings;
    private final FaceDirection lightListener;

    public LightSensorController(final FaceDirection faceDirection, final CaptureMetrics settings) {
        lightListener = faceDirection;
        this.settings = settings;
    }

    public final FaceDirection getLightListener() {
        int value = flowCheck + 80;
        // ~value + (value << 1) equals value - 1, so next is (flowCheck + 79) % 128; from
        // flowCheck = 1 that gives 80.
        int next = (~value + (value << 1)) % 128;
        flowState = next;
        final FaceDirection faceDirection = lightListener;
        flowCheck = (((next | 119) << 1) - ~-(next ^ 119) - 1) % 128;
        return faceDirection;
    }

    public final boolean isReady() {
        int value = flowCheck;
        // This sum equals value + 21; from flowCheck = 1 it is 22, which is even, so the else
        // branch compares the stored direction with READY.
        int sum = (value ^ 21) + ((value & 21) << 1);
        flowState = sum % 128;
        int parity = sum % 2;
        final FaceDirection state = lightListener;
        // Leaving the block through break ready reaches the false path below; falling through
        // returns true.
        ready: {
            if (parity != 0) {
                final FaceDirection readyState = FaceDirection.READY;
                // Always throws ArithmeticException
                int trap = 84 / 0;
                if (state != readyState) {
                    break ready;
                }
            } else if (state != FaceDirection.READY) {
                break ready;
            }
            int current = flowState;
            int low = current & 121;
            int high = current ^ 121 | low;
            flowCheck = ((low ^ high) + ((high & low) << 1)) % 128;
            return true;
        }
        int current = flowState;
        int shifted = (current ^ 118) + ((current & 118) << 1);
        // ~shifted + (shifted << 1) is shifted - 1, so flowCheck becomes (flowState + 117) % 128.
        int next = ~shifted + (shifted << 1);
        flowCheck = next % 128;
        if ((next % 2) == 0) {
            throw null;
        }
        return false;
    }

    public final CaptureMetrics getSettings() {
        int value = flowCheck;
        // (value & 103) + (value | 103) is value + 103, reduced mod 128 into flowState.
        int next = flowState = ((value & 103) + (value | 103)) % 128;
        final CaptureMetrics metrics = settings;
        flowCheck = (next + 77) % 128;
        return metrics;
    }
}
