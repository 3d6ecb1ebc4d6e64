/*
 * Creates a TimedAction from a delay given as a long.
 */
package com.jallelor.sdk.core.sync;

import org.jetbrains.annotations.NotNull;

public interface TaskFactory {
   @NotNull
   TimedAction createTask(long delay);
}
