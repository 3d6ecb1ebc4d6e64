/*
 * Stoppable contract with one method that takes a FaceDetection face, its bounds and frame
 * geometry and returns a CaptureState.
 */
package com.jallelor.sdk.core.state2;

import android.graphics.RectF;

import com.jallelor.sdk.core.state3.CaptureState;
import com.jallelor.sdk.core.util.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface BitmapListener extends Stoppable {
	@NotNull CaptureState cropFace(@NotNull FaceDetection.Face face, @NotNull RectF bounds, @NotNull CaptureState state, int width, int height, int rotation, boolean mirrored, int margin);
}
