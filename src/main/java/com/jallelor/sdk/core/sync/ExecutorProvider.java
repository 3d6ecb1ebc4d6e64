/*
 * Hands out a non-null ExecutorService that callers submit work to.
 */
package com.jallelor.sdk.core.sync;

import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

public interface ExecutorProvider {
   @NotNull
   ExecutorService getExecutor();
}
