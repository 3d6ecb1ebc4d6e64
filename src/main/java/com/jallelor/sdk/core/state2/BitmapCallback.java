/*
 * Takes a Bitmap in Kotlin suspend-function form: a Continuation parameter and an Object result.
 */
package com.jallelor.sdk.core.state2;

import android.graphics.Bitmap;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface BitmapCallback {
	Object process(@NotNull Bitmap bitmap, @NotNull Continuation continuation);
}
