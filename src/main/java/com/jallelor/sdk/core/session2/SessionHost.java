/*
 * Holds a session's shared parts and lifecycle. It receives start, stop and reset calls and
 * exposes view and UI state callbacks, the session config, and a ModuleProvider of camera and
 * processing modules. It also exposes a request spec and an application Context. createController
 * builds a ScreenController from a Token, a CameraSpecSource and a host, which is passed as an
 * explicit argument.
 */
package com.jallelor.sdk.core.session2;

import android.content.Context;

import com.jallelor.sdk.core.camera.CameraSpecSource;
import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.listeners.ModuleProvider;
import com.jallelor.sdk.core.quality.Token;
import com.jallelor.sdk.core.throws_window.RequestSpec;
import com.jallelor.sdk.core.state2.CallbackSet;
import com.jallelor.sdk.core.defaults.UiStateChanged;
import com.jallelor.sdk.core.state2.UiStateListener;
import com.jallelor.sdk.core.state2.ViewCallback;

import org.jetbrains.annotations.NotNull;

public interface SessionHost
{

    void onReset();

    void onStop();

    void onStart();

    @NotNull
    ViewCallback getDoubleState();

    @NotNull
    CallbackSet getAbstractState();

    @NotNull
    SessionConfig getSwitch();

    @NotNull
    ModuleProvider getCharHandler();

    @NotNull
    RequestSpec getThrowsHandler();

    @NotNull
    UiStateListener getState();

    @NotNull
    UiStateChanged getPublicState();

    @NotNull
    ScreenController createController(@NotNull final SessionHost state,
                                      @NotNull final Token token,
                                      @NotNull final CameraSpecSource source);

    @NotNull
    Context getAppContext();
}
