/*
 * Drives a camera. It exposes the current FlowStates and captures for a given state through a
 * suspending call that takes a Continuation. It also accepts a list of supported sizes and a
 * CameraApi callback, and reports a frame rate.
 */
package com.jallelor.sdk.core.listeners;

import android.util.Size;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.camera.CameraApi;
import com.jallelor.sdk.core.util.FlowStates;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CameraHost
{

    @NotNull
    FlowStates getState();

    Object capture(@NotNull final FlowStates state, @NotNull final Continuation continuation);

    void setSupportedSizes(@NotNull final List<Size> sizes);

    void setCallback(@NotNull final CameraApi callback);

    float getFrameRate();
}
