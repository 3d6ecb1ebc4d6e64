/*
 * Contract for converting a non-null Event into a T, with non-null accessors for a ModuleProvider
 * and a SessionProvider.
 */
package com.jallelor.sdk.core.convert;

import com.jallelor.sdk.core.contract.SessionProvider;
import com.jallelor.sdk.core.listeners.ModuleProvider;

import org.jetbrains.annotations.NotNull;

public interface Converter<T> {

    T convert(@NotNull Event event);

    @NotNull
    ModuleProvider getCodec();

    @NotNull
    SessionProvider getBuffer();
}
