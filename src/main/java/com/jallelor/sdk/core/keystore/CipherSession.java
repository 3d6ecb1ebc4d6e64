/*
 * Declares an encryption session exposing an AssuranceLevel through getCipherKey, a byte-array
 * encrypt step and a PemPublicKey result.
 */
package com.jallelor.sdk.core.keystore;

import org.jetbrains.annotations.NotNull;

import com.jallelor.sdk.core.try_errors.AssuranceLevel;
import com.jallelor.sdk.core.try_errors.PemPublicKey;

public interface   CipherSession {
  @NotNull
  AssuranceLevel getCipherKey();

  @NotNull
  byte[] encrypt(@NotNull byte[] data);

  @NotNull
  PemPublicKey getCipherResult();
}
