/*
 * Exposes two non-null accessors: color format settings and a ValueReader of limit values.
 */
package com.jallelor.sdk.core.config;

import com.jallelor.sdk.core.config2.ColorFormat;

import org.jetbrains.annotations.NotNull;

public interface ConfigHolder
{

    @NotNull
    ColorFormat getSettings();

    @NotNull
    ValueReader getLimits();
}
