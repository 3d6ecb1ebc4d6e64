/*
 * Gets start, stop and reset callbacks, plus a suspending onProcess call that is handed a
 * from-state and a to-state of FlowStates.
 */
package com.jallelor.sdk.core.listeners;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.util.FlowStates;

import org.jetbrains.annotations.NotNull;

public interface LifecycleListener
{
    void onStart();

    void onStop();

    void onReset();

    Object onProcess(@NotNull final FlowStates fromState, @NotNull final FlowStates toState, @NotNull final Continuation continuation);
}
