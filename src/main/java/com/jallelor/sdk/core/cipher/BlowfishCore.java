package com.jallelor.sdk.core.cipher;

/**
 * Runs the Blowfish Feistel rounds on one 64-bit block given as two ints and writes the two result
 * words into the caller's output array.
 */
public final class BlowfishCore {
    public static void crypt(int a, int b, boolean isEncryption, int rounds, int[] subKeys, int[][] sBoxes, int[] output) {
        if (!isEncryption) {
            // Decryption reverses subKeys in place and restores it afterwards, so the array
            // changes during the call and must not be shared with a concurrent call.
            reverseKey(subKeys);
        }
        int xl = a;
        int xr = b;
        for (int i = 0; i < rounds; ++i) {
            xl ^= subKeys[i];
            // Because + binds tighter than ^, this computes ((S0 + S1) ^ S2) + S3 over the four
            // bytes of xl; >>> 24 keeps the top index within 0..255.
            xr ^= (sBoxes[0][(xl >>> 24)] + sBoxes[1][((xl >>> 16) & 0xFF)] ^ sBoxes[2][((xl >>> 8) &
                    0xFF)]) + sBoxes[3][(xl & 0xFF)];
            int tmp = xl;
            xl = xr;
            xr = tmp;
        }
        // The loop uses subKeys[0..rounds-1], and the output is whitened with the array's last two
        // entries.
        xl = xl ^ subKeys[subKeys.length - 2];
        xr = xr ^ subKeys[subKeys.length - 1];
        if (!isEncryption) {
            reverseKey(subKeys);
        }
        // Writing xr first undoes the swap made by the final round.
        output[0] = xr;
        output[1] = xl;
    }

    private static void reverseKey(int[] intArray) {
        for (int i = 0; i < intArray.length / 2; ++i) {
            int tmp = intArray[i];
            intArray[i] = intArray[intArray.length - i - 1];
            intArray[intArray.length - i - 1] = tmp;
        }
    }
}
