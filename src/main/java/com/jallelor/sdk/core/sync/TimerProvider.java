/*
 * Hands out a non-null java.util.Timer for scheduling work.
 */
package com.jallelor.sdk.core.sync;

import java.util.Timer;

import org.jetbrains.annotations.NotNull;

public interface TimerProvider {
   @NotNull
   Timer getTimer();
}
