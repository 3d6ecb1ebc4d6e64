/*
 * Stoppable that takes a timestamp with an int value directly, and offers a suspend-form await
 * keyed by a timestamp.
 */
package com.jallelor.sdk.core.state2;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.util.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface TimestampCallback extends Stoppable {
	void onTimestamp(long timestamp, int value);
	Object awaitTimestamp(long timestamp, @NotNull Continuation continuation);
}
