/*
 * Turns byte arrays into new byte arrays under a long key that callers can read and replace.
 */
package com.jallelor.sdk.core.sync;

import org.jetbrains.annotations.NotNull;

public interface PayloadCodec {
   long getKey();

   void setKey(long key);

   @NotNull
   byte[] transform(@NotNull byte[] data, boolean flag, @NotNull String label);
}
