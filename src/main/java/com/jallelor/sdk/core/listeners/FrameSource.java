/*
 * Yields frames for a FlowStates value through a suspending call that takes a Continuation, and
 * reports its frame rate.
 */
package com.jallelor.sdk.core.listeners;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.util.FlowStates;

import org.jetbrains.annotations.NotNull;

public interface FrameSource
{

    Object readFrame(@NotNull final FlowStates flowStates, @NotNull final Continuation continuation);

    float getFrameRate();
}
