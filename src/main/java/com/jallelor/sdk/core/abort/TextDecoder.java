/*
 * Declares a single operation that turns a Payload into a String.
 */
package com.jallelor.sdk.core.abort;

import org.jetbrains.annotations.NotNull;

import com.jallelor.sdk.core.payload.Payload;

public interface   TextDecoder {
  String decode(@NotNull Payload payload);
}
