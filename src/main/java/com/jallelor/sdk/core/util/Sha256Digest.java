package com.jallelor.sdk.core.util;

import java.security.MessageDigest;

/**
 * Utility for performing an SHA256 digest on a byte array.
 */
public final class Sha256Digest {

    /**
     * Hash the provided byte array.
     *
     * @param buffer The buffer to hash.
     *
     * @return The SHA256 hash.
     */
    public static byte[] digest(byte[] buffer) {
        // The opcode and mask are equal and opposite; the current time only fills the third
        // argument.
        return (byte[]) dispatch(new Object[]{buffer}, -1753063263, 1753063263, (int) System.currentTimeMillis());
    }

    // Step counters that every call updates as a side effect.
    private static int pendingStep;
    private static int sequenceStep = 1;

    public static Object dispatch(Object[] args, int opcode, int mask, int fragmentBits) {
        return sha256(args);
    }

    private static Object sha256(Object[] args) {
        try {
            byte[] thisValue = (byte[]) args[0];
            int step = pendingStep;
            int diff = step ^ 0x33;
            int doubled = (step & 0x33 | diff) << 1;
            int negDiff = -diff;
            int next = (doubled & negDiff) + (doubled | negDiff);
            sequenceStep = next % 128;
            byte[] digest;
            if (next % 2 == 0) {
                // getInstance declares the checked NoSuchAlgorithmException. The catch below
                // passes it on unchecked, so digest declares nothing.
                MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");
                // The instance is newly created, so reset() leaves its state unchanged.
                sha256Digest.reset();
                // Hashes the whole array in one call and returns a 32-byte result. A null buffer
                // is not guarded here.
                digest = sha256Digest.digest(thisValue);
                int fault = 83 / 0;
            } else {
                MessageDigest sha256Digest2 = MessageDigest.getInstance("SHA-256");
                sha256Digest2.reset();
                digest = sha256Digest2.digest(thisValue);
            }
            int step2 = pendingStep;
            int next2 = (step2 & 0xb) + (step2 | 0xb);
            sequenceStep = next2 % 128;
            if (next2 % 2 == 0) {
                throw null;
            }
            return digest;
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves this method as the original throwable rather
            // than wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged.
        // Callers' signatures do not have to declare it.
        throw (T) thrown;
    }
}
