/*
 * Exposes two SessionState values through two separate non-null accessors.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state.SessionState;

import org.jetbrains.annotations.NotNull;

public interface StateSource {
    @NotNull SessionState getPrimaryState();
    @NotNull SessionState getSecondaryState();
}
