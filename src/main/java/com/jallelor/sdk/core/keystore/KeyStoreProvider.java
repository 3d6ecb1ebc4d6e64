/*
 * Declares opening a key store by name, returning a KeyStoreAccessor for it.
 */
package com.jallelor.sdk.core.keystore;

import org.jetbrains.annotations.NotNull;

public interface   KeyStoreProvider {
  @NotNull
  KeyStoreAccessor openKeyStore(@NotNull String name);
}
