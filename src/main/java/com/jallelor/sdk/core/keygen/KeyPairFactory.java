/*
 * Declares a contract for producing a KeyPair from an Android Context, four strings and an
 * invalidation flag, plus a static bridge that calls it. createKeyPair packs its arguments into an
 * Object array and passes it to decodeAndGenerateKeyPair. That method unpacks the array by
 * position, derives the flag from a static counter and delegates to the factory.
 */
package com.jallelor.sdk.core.keygen;

import android.content.Context;

import java.security.KeyPair;

import org.jetbrains.annotations.NotNull;

public interface KeyPairFactory {
    /**
     * The annotation promises a non-null KeyPair. Callers through the bridge receive whatever the
     * implementation returns, unchecked.
     */
    @NotNull
    KeyPair generateKeyPair(
            @NotNull Context context,
            @NotNull String location,
            @NotNull String clientId,
            @NotNull String keyId,
            @NotNull String keyAlgorithm,
            boolean invalidateKeys
    );

    public final class KeyPairBridge {

        private static int obfuscationCounter;
        private static int obfuscationSeed = 1;

        /**
         * args must hold the factory at index 0, the Context at 1, then location, clientId, keyId
         * and keyAlgorithm. A wrong type throws ClassCastException, and fewer than six elements
         * throws ArrayIndexOutOfBoundsException.
         */
        public static Object decodeAndGenerateKeyPair(Object[] args, int decodeIdx, int tableIdx, int keyLen) {
            KeyPairFactory factory = (KeyPairFactory) args[0];
            Context context = (Context) args[1];
            String location = (String) args[2];
            String clientId = (String) args[3];
            String keyId = (String) args[4];
            String keyAlgorithm = (String) args[5];

            // The boolean flag passed on is derived from the opaque counter arithmetic.
            int b = obfuscationSeed;
            int mixed = b ^ 0x43;
            int doubled = ((b & 0x43) | mixed) << 1;
            int negated = -mixed;
            int temp = ((doubled | negated) << 1) - (doubled ^ negated);
            obfuscationCounter = temp % 128;
            // Since ((a | b) << 1) - (a ^ b) equals a + b, temp is (b | 0x43) * 2 - (b ^ 0x43).
            // With the seed at 1 this gives 134 - 66 = 68, which is even, so the flag is false.
            boolean invalidateKeys = (temp % 2) != 0;

            return factory.generateKeyPair(context, location, clientId, keyId, keyAlgorithm, invalidateKeys);
        }

        public static KeyPair createKeyPair(KeyPairFactory factory, Context context, String location, String clientId, String keyId, String keyAlgorithm) {
            // Builds the array in exactly the positional order that decodeAndGenerateKeyPair
            // unpacks.
            return (KeyPair) decodeAndGenerateKeyPair(new Object[]{factory, context, location, clientId, keyId, keyAlgorithm}, 415004925, -415004925, (int) System.currentTimeMillis());
        }
    }
}
