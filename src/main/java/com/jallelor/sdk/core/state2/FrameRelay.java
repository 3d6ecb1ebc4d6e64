/*
 * Stoppable contract with one suspend-form method taking an int index and a FrameSource.
 */
package com.jallelor.sdk.core.state2;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.camera.FrameSource;
import com.jallelor.sdk.core.util.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface FrameRelay extends Stoppable {
	Object relay(int index, @NotNull FrameSource frameSource, @NotNull Continuation continuation);
}
