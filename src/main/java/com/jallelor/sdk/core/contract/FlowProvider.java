/*
 * Hands out one raw MutableStateFlow whose element type the interface leaves open.
 */
package com.jallelor.sdk.core.contract;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface FlowProvider {
    @NotNull MutableStateFlow getFlow();
}
