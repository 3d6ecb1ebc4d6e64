/*
 * Pairs a Toggle store with a raw MutableStateFlow; both accessors are marked non-null.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state.Toggle;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface FlowStore {
    @NotNull Toggle getStateStore();
    @NotNull MutableStateFlow getStateFlow();
}
