/*
 * A timed action that takes Kotlin completion callbacks and can be stopped.
 */
package com.jallelor.sdk.core.sync;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface TimedAction {
   void addCompletion(@NotNull Function0<Unit> action);

   void stop();
}
