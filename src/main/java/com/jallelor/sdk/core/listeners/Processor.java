/*
 * Processes a FlowStates value through a suspending call that takes a Continuation, and exposes a
 * reset method.
 */
package com.jallelor.sdk.core.listeners;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.util.FlowStates;

import org.jetbrains.annotations.NotNull;

public interface Processor
{

    void reset();

    Object process(@NotNull final FlowStates flowStates, @NotNull final Continuation continuation);
}
