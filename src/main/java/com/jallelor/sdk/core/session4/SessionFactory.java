/*
 * Creates a SessionListener from a Context, a settings store, a token, a URL, an endpoint and two
 * listeners, all annotated non-null like the result.
 */
package com.jallelor.sdk.core.session4;

import android.content.Context;

import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.listeners.IntListener;
import com.jallelor.sdk.core.state2.SettingsStore;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory {
    @NotNull
    SessionListener createSession(@NotNull Context context, @NotNull SettingsStore settingsStore, @NotNull String token, @NotNull String url, @NotNull SessionConfig.Endpoint endpoint, @NotNull IntListener intListener, @NotNull SessionListener.ResultListener resultListener);
}
