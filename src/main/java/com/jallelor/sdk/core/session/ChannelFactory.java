/*
 * Builds a ResponseHandler from a string and a SessionConfig.Endpoint taken from the defaults
 * package.
 */
package com.jallelor.sdk.core.session;

import com.jallelor.sdk.core.defaults.SessionConfig;

import org.jetbrains.annotations.NotNull;

public interface ChannelFactory {
    @NotNull
    ResponseHandler createChannel(@NotNull String str, @NotNull SessionConfig.Endpoint endpoint);
}
