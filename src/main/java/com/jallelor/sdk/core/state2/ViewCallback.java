/*
 * Stoppable view contract: configure takes CaptureSettings plus a Kotlin Function1 accepting a
 * FaceHints.Frame and returning Unit, onFaceState passes a face state, and resetView takes
 * nothing.
 */
package com.jallelor.sdk.core.state2;

import com.jallelor.sdk.core.abstract_feedback.CaptureSettings;
import com.jallelor.sdk.core.abstract_feedback.FaceHints;
import com.jallelor.sdk.core.util.Stoppable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ViewCallback extends Stoppable {
	void resetView();
	void configure(@NotNull CaptureSettings settings, @NotNull Function1<? super FaceHints.Frame, Unit> onFrame);
	void onFaceState(@NotNull FaceHints.FaceState faceState);
}
