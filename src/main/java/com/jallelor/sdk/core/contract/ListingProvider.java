/*
 * Exposes one non-null ValueHolder typed to Counter, reached through getItems.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state.Counter;
import com.jallelor.sdk.core.state.ValueHolder;

import org.jetbrains.annotations.NotNull;

public interface ListingProvider {
    @NotNull ValueHolder<Counter> getItems();
}
