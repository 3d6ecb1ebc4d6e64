/*
 * Stoppable with a start call and a suspend-form await taking a long timeout and a boolean flag.
 */
package com.jallelor.sdk.core.state2;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.util.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface TimedCallback extends Stoppable {
	void start();
	Object awaitTimed(long timeout, boolean enabled, @NotNull Continuation continuation);
}
