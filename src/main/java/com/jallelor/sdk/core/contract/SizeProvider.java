/*
 * Groups a CameraApi holder, a holder for a list of Android Size values, and a raw
 * MutableStateFlow whose element type is left open.
 */
package com.jallelor.sdk.core.contract;

import android.util.Size;

import com.jallelor.sdk.core.camera.CameraApi;
import com.jallelor.sdk.core.state.ValueHolder;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface SizeProvider {
    @NotNull ValueHolder<CameraApi> getSizeStore();
    @NotNull ValueHolder<List<Size>> getSupportedSizes();
    @NotNull MutableStateFlow getSizeFlow();
}
