/*
 * Reorders characters so that up to four whose bit of index equals type come first, in order. The
 * others fill from slot 4 and spill into the low slots once that tail is full.
 */
package com.jallelor.sdk.core.cipher;

public final class CharPermuter {
    public int offsetA;
    public int offsetB;

    public static char[] permute(long index, char[] characters, int type) {
        char[] result = new char[characters.length];
        int resultIndex = 0;
        int resultIndex2 = 4;
        for (int i = 0; i < characters.length; i++) {
            // For example, "abcdef" with index 5 and type 1 gives "acef" then "bd": e and f
            // overflow to slots 2 and 3.
            if (((index >>> i) & 1) != type || resultIndex >= 4) {
                if (resultIndex2 < result.length) {
                    result[resultIndex2] = characters[i];
                    resultIndex2++;
                } else {
                    result[resultIndex] = characters[i];
                    resultIndex++;
                }
            } else {
                result[resultIndex] = characters[i];
                resultIndex++;
            }
        }
        return result;
    }

}
