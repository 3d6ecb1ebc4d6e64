package com.jallelor.sdk.core.imaging;

import android.graphics.Color;
import android.util.Size;

import com.jallelor.sdk.core.camera.NativeBridge;
import com.jallelor.sdk.core.throw_graphics.Viewport;

/**
 * Crop geometry and colour helpers for camera frames.
 */
public final class FrameGeometry {
    // State counters advanced on every dispatch.
    private static int stateLevel;
    private static int statePhase = 1;

    /**
     * Converts a colour into a vector of its red, green and blue channels scaled to 0..1.
     *
     * @param dispatchRedColor colour to convert.
     * @return the channel vector.
     */
    public static float[] dispatchFloats(final int dispatchRedColor) {
        return (float[]) FrameGeometry.dispatch(new Object[] { dispatchRedColor }, 128187770, -128187770, dispatchRedColor);
    }

    /**
     * Shifts every channel of a colour by 153, wrapping modulo 255.
     *
     * @param dispatchAdaptiveOptions colour to shift.
     * @return the shifted colour.
     */
    public static int dispatchInt(final int dispatchAdaptiveOptions) {
        return ((Integer) FrameGeometry.dispatch(new Object[] { dispatchAdaptiveOptions }, 1363969920, -1363969918, dispatchAdaptiveOptions)).intValue();
    }

    /**
     * Fits the frame's aspect ratio into the requested area and centres it.
     *
     * @param computeCropSize frame size.
     * @param computeCropTargetWidth requested width.
     * @param computeCropTargetHeight requested height.
     * @param computeCropBridge decides whether the frame size is used as is or with width and height swapped.
     * @return the centred crop.
     */
    public static Viewport computeCrop(final Size computeCropSize, final int computeCropTargetWidth, final int computeCropTargetHeight, final NativeBridge computeCropBridge) {
        return (Viewport) FrameGeometry.dispatch(new Object[] { computeCropSize, computeCropTargetWidth, computeCropTargetHeight, computeCropBridge }, 726212917, -726212916, computeCropTargetWidth);
    }

    /**
     * Runs the operation selected by the two key arguments.
     *
     * @param dispatchEvent operation arguments.
     * @param dispatchFailure first key.
     * @param dispatchAndroid second key.
     * @param dispatchScore extra selector input.
     * @return the operation's result.
     */
    public static Object dispatch(final Object[] dispatchEvent, final int dispatchFailure, final int dispatchAndroid, final int dispatchScore) {
        // Each public method passes a fixed key pair and its own argument, and the switch maps
        // them to one case, so changing any key sends the call to a different branch.
        switch (dispatchFailure * 367 + dispatchAndroid * 367 + (dispatchFailure | dispatchAndroid) * -366 + (~(~dispatchAndroid | dispatchScore) | dispatchFailure) * -366 + (~(dispatchFailure | ~dispatchAndroid | dispatchScore) | ~(dispatchAndroid | ~dispatchFailure)) * 366) {
            case 2: {
                final int dispatchStart = ((Number) dispatchEvent[0]).intValue();
                // The state counters stay within 0..127 because of the modulo and do not affect
                // the returned colour.
                statePhase = (stateLevel + 115) % 128;
                // The shift wraps modulo 255, not 256, so channel 200 becomes (200 + 153) % 255 =
                // 98, and channel 102 becomes 0.
                final int rgb = Color.rgb((Color.red(dispatchStart) + 153) % 255,
                        (Color.green(dispatchStart) + 153) % 255,
                        (Color.blue(dispatchStart) + 153) % 255);
                statePhase = (stateLevel + 3) % 128;
                return rgb;
            }
            case 1: {
                final Size dispatchAndroid4 = (Size) dispatchEvent[0];
                final int dispatchScore4 = ((Number) dispatchEvent[1]).intValue();
                final int dispatchFailure4 = ((Number) dispatchEvent[2]).intValue();
                final NativeBridge dispatchAndroid5 = (NativeBridge) dispatchEvent[3];
                statePhase = (stateLevel + 95) % 128;
                final int dispatchContextWidth;
                final int dispatchContextHeight;
                // In landscape the frame's width and height are used as is. Otherwise they are
                // swapped so that the ratio matches the displayed orientation.
                if (dispatchAndroid5.isLandscape()) {
                    stateLevel = (statePhase + 91) % 128;
                    dispatchContextWidth = dispatchAndroid4.getWidth();
                    dispatchContextHeight = dispatchAndroid4.getHeight();
                    statePhase = (stateLevel + 39) % 128;
                } else {
                    dispatchContextWidth = dispatchAndroid4.getHeight();
                    dispatchContextHeight = dispatchAndroid4.getWidth();
                    statePhase = (stateLevel + 51) % 128;
                }
                // Negative requested sizes are treated as their magnitudes, so the crop and
                // offsets are never negative.
                final int dispatchAbsX = Math.abs(dispatchScore4);
                final int dispatchAbsY = Math.abs(dispatchFailure4);
                // This is the height-per-width ratio of the frame. A zero frame width gives an
                // infinite or NaN ratio here.
                final double dispatchScaleX = dispatchContextHeight / (double) dispatchContextWidth;
                // First try using the full requested width. For a 1920x1080 landscape frame and a
                // 1000x1000 area the ratio is 0.5625, so the height is 562.
                int cropHeight = (int) (dispatchAbsX * dispatchScaleX);
                final int cropWidth;
                // If that height fits, keep the full width, giving 1000x562 with offsets 0 and
                // 219. Otherwise use the full height and derive a narrower width.
                if (dispatchAbsY > cropHeight) {
                    statePhase = (stateLevel + 117) % 128;
                    cropWidth = dispatchAbsX;
                } else {
                    // The cast truncates, so the crop can be up to one pixel smaller than the
                    // exact fit.
                    cropWidth = (int) (dispatchAbsY / dispatchScaleX);
                    statePhase = (stateLevel + 109) % 128;
                    cropHeight = dispatchAbsY;
                }
                // Offsets centre the crop inside the requested area.
                final Viewport dispatchDelta = new Viewport(cropWidth, cropHeight,
                        (dispatchAbsX - cropWidth) / 2, (dispatchAbsY - cropHeight) / 2);
                statePhase = (stateLevel + 113) % 128;
                return dispatchDelta;
            }
            default: {
                final int dispatchEvent9 = ((Number) dispatchEvent[0]).intValue();
                final int dispatchPhase = statePhase + 99;
                stateLevel = dispatchPhase % 128;
                // Only an even phase value reaches the normal 0..1 conversion below. The phase
                // depends on earlier calls, so results can vary between calls.
                if (dispatchPhase % 2 != 0) {
                    final float dispatchWidth = Color.red(dispatchEvent9) - 255.0F;
                    final float dispatchHeight = Color.green(dispatchEvent9) % 255.0F;
                    final float dispatchDepth1 = Color.blue(dispatchEvent9) + 255.0F;
                    final float[] dispatchValues = new float[4];
                    dispatchValues[0] = dispatchWidth;
                    dispatchValues[1] = dispatchHeight;
                    dispatchValues[5] = dispatchDepth1;
                    return dispatchValues;
                }
                // Each channel is divided by 255, so 255 becomes 1.0 and 0 becomes 0.0. The result
                // has three elements and carries no alpha.
                return new float[] { Color.red(dispatchEvent9) / 255.0F, Color.green(dispatchEvent9) / 255.0F,
                        Color.blue(dispatchEvent9) / 255.0F };
            }
        }
    }
}
