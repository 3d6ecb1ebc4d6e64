/*
 * Signs a byte array into a non-null byte array and exposes a PublicKey.
 */
package com.jallelor.sdk.core.state2;

import com.jallelor.sdk.api.PublicKey;

import org.jetbrains.annotations.NotNull;

public interface Signer {
	@NotNull byte[] sign(@NotNull byte[] data);
	@NotNull PublicKey getPublicKey();
}
