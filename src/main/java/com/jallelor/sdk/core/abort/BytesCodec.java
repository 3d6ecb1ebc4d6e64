/*
 * Declares conversion of a byte array into a Descriptor, and reading a sized byte array from a
 * Payload.
 */
package com.jallelor.sdk.core.abort;

import org.jetbrains.annotations.NotNull;

import com.jallelor.sdk.core.payload.Descriptor;
import com.jallelor.sdk.core.payload.Payload;

public interface   BytesCodec {
  @NotNull
  Descriptor encodeBlock(@NotNull byte[] data);

  @NotNull
  byte[] readBytes(@NotNull Payload payload, int size);
}
