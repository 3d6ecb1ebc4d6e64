/*
 * Bundles a Toggle, two raw MutableStateFlows, a SessionState and a Metrics2 behind non-null
 * getters; with no setters, changes go through the returned objects.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state.Metrics2;
import com.jallelor.sdk.core.state.SessionState;
import com.jallelor.sdk.core.state.Toggle;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface TokenProvider {
    @NotNull Toggle getTokenStore();
    @NotNull MutableStateFlow getTokenFlow();
    @NotNull MutableStateFlow getStatusFlow();
    @NotNull SessionState getTokenState();
    @NotNull Metrics2 getBitmapStore();
}
