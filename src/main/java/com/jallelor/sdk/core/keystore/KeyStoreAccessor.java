/*
 * Declares alias-keyed access to a key store: checking whether an alias exists, fetching its
 * certificate, entry or key, deleting one entry, or clearing everything.
 */
package com.jallelor.sdk.core.keystore;

import java.security.Key;
import java.security.cert.Certificate;

import org.jetbrains.annotations.NotNull;

public interface   KeyStoreAccessor {
  boolean containsAlias(@NotNull String alias);

  @NotNull
  Certificate getCertificate(@NotNull String alias);

  @NotNull
  KeyStoreEntry getEntry(@NotNull String alias);

  void deleteEntry(@NotNull String alias);

  @NotNull
  Key getKey(@NotNull String alias);

  void clear();
}
