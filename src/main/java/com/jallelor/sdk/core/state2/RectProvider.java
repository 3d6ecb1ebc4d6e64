/*
 * Computes a FaceTarget from frame, face and preview rectangles, LivenessParameters and float
 * bounds; every argument and the result are marked non-null.
 */
package com.jallelor.sdk.core.state2;

import android.graphics.Rect;
import android.graphics.RectF;

import com.jallelor.sdk.core.session3.LivenessParameters;

import org.jetbrains.annotations.NotNull;

public interface RectProvider {
	@NotNull FaceTarget computeTarget(@NotNull Rect frameRect, @NotNull Rect faceRect, @NotNull Rect previewRect, @NotNull LivenessParameters parameters, @NotNull RectF bounds);
}
