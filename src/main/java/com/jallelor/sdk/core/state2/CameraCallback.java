/*
 * Stoppable camera-side contract that mixes plain callbacks with Kotlin suspend functions:
 * awaitStart, processFrame and applyState take a Continuation and return Object in compiled
 * suspend form, while the rest are ordinary calls. frameFlow exposes a read-only StateFlow and
 * flowFor returns a SharedFlow for an int index.
 */
package com.jallelor.sdk.core.state2;

import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.api.exception.JalleLorException;
import com.jallelor.sdk.core.camera.FrameSource;
import com.jallelor.sdk.core.state3.CaptureState;
import com.jallelor.sdk.core.util.ArrayConverter;
import com.jallelor.sdk.core.util.Stoppable;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

public interface CameraCallback extends Stoppable {
	@NotNull StateFlow frameFlow();
	void updateRects(@NotNull Rect faceRect, @NotNull RectF targetRect);
	/**
	 * faceRect and details are the only two parameters here not marked non-null.
	 */
	void onTargetUpdate(Rect faceRect, @NotNull SpaceBounds bounds, TargetDetails details, @NotNull ArrayConverter.MetricsSource metricsSource);
	@NotNull SharedFlow flowFor(int index);
	void setTargetOffset(double x, double y);
	void onError(@NotNull JalleLorException exception);
	Object awaitStart(@NotNull Continuation continuation);
	Object processFrame(@NotNull FrameSource frameSource, @NotNull Continuation continuation);
	Object applyState(@NotNull CaptureState state, @NotNull Continuation continuation);
}
