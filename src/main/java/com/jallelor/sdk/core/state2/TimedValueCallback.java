/*
 * Stoppable with one suspend-form await taking a long timeout and a boolean flag.
 */
package com.jallelor.sdk.core.state2;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.util.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface TimedValueCallback extends Stoppable {
	Object awaitValue(long timeout, boolean enabled, @NotNull Continuation continuation);
}
