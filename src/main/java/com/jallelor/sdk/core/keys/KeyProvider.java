/*
 * Checks whether keys can be used in a given Context and wraps a PrivateKey into an
 * AssuranceLevel. checkKeyAvailability takes a no-argument Kotlin function returning Boolean
 * instead of returning a value.
 */
package com.jallelor.sdk.core.keys;

import android.content.Context;

import com.jallelor.sdk.core.try_errors.AssuranceLevel;

import java.security.PrivateKey;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface KeyProvider
{

    void checkKeyAvailability(@NotNull final Context context,
                              @NotNull final Function0<Boolean> onResult);

    @NotNull
    AssuranceLevel createKeyHolder(@NotNull final PrivateKey privateKey);
}
