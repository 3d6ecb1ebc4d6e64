/*
 * Counts increment() calls atomically against a limit fixed at construction.
 */
package com.jallelor.sdk.core.abstract_feedback;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class SessionConfig {
    private final int limit;
    @NotNull
    private final AtomicInteger count = new AtomicInteger();

    public SessionConfig(int limit) {
        this.limit = limit;
    }

    public final void increment() {
        this.count.incrementAndGet();
    }

    /**
     * With a limit of zero or less this is true before any increment.
     */
    public final boolean isLimitReached() {
        return this.count.get() >= this.limit;
    }
}
