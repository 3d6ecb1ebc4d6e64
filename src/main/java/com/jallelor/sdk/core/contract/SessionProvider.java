/*
 * Bundles four contract interfaces from this package so one object reaches every session store.
 */
package com.jallelor.sdk.core.contract;

import org.jetbrains.annotations.NotNull;

public interface SessionProvider {
    @NotNull FlowStore getSessionStore();
    @NotNull TokenProvider getCameraStore();
    @NotNull SizeProvider getFrameStore();
    @NotNull FlowProvider getResultStore();
}
