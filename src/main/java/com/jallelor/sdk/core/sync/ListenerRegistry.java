/*
 * Receives Descriptor frames through onFrame and exposes a map from Descriptor subclasses, keyed
 * by Kotlin KClass, to Kotlin callbacks that take a Descriptor.
 */
package com.jallelor.sdk.core.sync;

import com.jallelor.sdk.core.payload.Descriptor;

import kotlin.reflect.KClass;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ListenerRegistry {
   void onFrame(@NotNull Descriptor descriptor);

   @NotNull
   HashMap<KClass<? extends Descriptor>, Function1<Descriptor, Unit>> getListeners();
}
