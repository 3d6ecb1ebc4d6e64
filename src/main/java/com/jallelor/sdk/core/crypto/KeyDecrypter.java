/*
 * Contract for recovering plaintext bytes from an encrypted array with a private key; it never
 * returns null but may throw NoSuchAlgorithmException.
 */
package com.jallelor.sdk.core.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import org.jetbrains.annotations.NotNull;

public interface KeyDecrypter {
    @NotNull
    byte[] decrypt(@NotNull PrivateKey privateKey, @NotNull byte[] encrypted)
            throws NoSuchAlgorithmException;
}
