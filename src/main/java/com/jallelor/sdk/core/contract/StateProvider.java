/*
 * Exposes one SessionState and two Stopwatch instances, each through a non-null accessor.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state.SessionState;
import com.jallelor.sdk.core.state.Stopwatch;

import org.jetbrains.annotations.NotNull;

public interface StateProvider {
    @NotNull SessionState getSessionState();
    @NotNull Stopwatch getStartState();
    @NotNull Stopwatch getStopState();
}
