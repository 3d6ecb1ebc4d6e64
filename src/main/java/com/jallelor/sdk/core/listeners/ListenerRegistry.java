/*
 * Registers listeners of type TargetData and removes them by HoldCheckpointData, so adding and
 * removing take different types.
 */
package com.jallelor.sdk.core.listeners;

import com.jallelor.sdk.core.state.HoldCheckpointData;
import com.jallelor.sdk.core.state.TargetData;

import org.jetbrains.annotations.NotNull;

public interface ListenerRegistry
{
    void addListener(@NotNull final TargetData listener);

    void removeListener(@NotNull final HoldCheckpointData listener);

}
