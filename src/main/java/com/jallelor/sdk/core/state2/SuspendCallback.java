/*
 * Stoppable with one suspend-form await method: Continuation in, Object out.
 */
package com.jallelor.sdk.core.state2;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.util.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface SuspendCallback extends Stoppable {
	Object await(@NotNull Continuation continuation);
}
