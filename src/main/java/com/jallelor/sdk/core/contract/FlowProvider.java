package com.jallelor.sdk.core.contract;

import kotlinx.coroutines.flow.w_2;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes one flow; implementations must not return null.
 */
public interface FlowProvider {
    @NotNull w_2 getFlow();
}
