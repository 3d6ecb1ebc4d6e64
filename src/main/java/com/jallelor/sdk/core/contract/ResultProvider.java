/*
 * Exposes two separate holders, one typed to HoldCheckpointData and one to TargetData, both marked
 * non-null.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state.HoldCheckpointData;
import com.jallelor.sdk.core.state.TargetData;
import com.jallelor.sdk.core.state.ValueHolder;

import org.jetbrains.annotations.NotNull;

public interface ResultProvider {
    @NotNull ValueHolder<HoldCheckpointData> getResults();
    @NotNull ValueHolder<TargetData> getErrors();
}
