/*
 * Joins byte arrays end to end and makes byte-reversed copies, all through one static dispatch
 * method. The two integer keys passed to dispatch add up to the operation number: 1 concatenates,
 * 2 reverses, and any other sum joins a leading array with a list. The list form rebuilds its
 * inputs as an array of arrays and re-enters dispatch with sum 1. Both static counters are
 * rewritten modulo 128 throughout, but no returned byte depends on them. The current-time values
 * mixed into the index arithmetic cancel out.
 */
package com.jallelor.sdk.core.util;

import java.util.ArrayList;
import java.util.List;

public final class ByteCodec {
    /**
     * keyPhaseAux and keyPhase are each reassigned from the other as work proceeds, with every
     * value reduced modulo 128; neither feeds any returned array.
     */
    private static int keyPhaseAux;
    private static int keyPhase = 1;

    /**
     * The keys sum to 775040463 - 775040462 = 1, which selects the concatenation branch.
     */
    private static byte[] concatArrays(byte[]... arrays) {
        return (byte[]) dispatch(new Object[]{arrays}, 775040463, -775040462, (int) System.currentTimeMillis());
    }

    /**
     * The keys sum to 0, which is neither 1 nor 2, so dispatch takes the list branch; first
     * precedes the list's arrays in the result.
     */
    public static byte[] concatArraysWithList(byte[] first, List<byte[]> rest) {
        return (byte[]) dispatch(new Object[]{first, rest}, 704540803, -704540803, (int) System.currentTimeMillis());
    }

    /**
     * Picks the operation from the two keys: joining an array of byte arrays, joining a byte array
     * with a list of byte arrays, or copying each byte to a position computed from its index.
     */
    public static Object dispatch(Object[] args, int selector, int check, int noise) {
        int notSelector = ~selector;
        int i4 = ~(notSelector | check);
        int notCheck = ~check;
        int notNoise = ~noise;
        // Worked bit by bit, this reduces to selector + check whatever noise is, so noise never
        // changes the branch. For example, 1168793328 + (-1168793326) gives 2.
        int operation = selector * 615 + check * -613 + (noise | i4 | ~(notCheck | selector)) * 614
                + (i4 | ~(notSelector | notNoise) | ~(notNoise | check)) * -1228
                + (~(selector | notNoise | check) | ~(notSelector | notCheck | notNoise)) * 614;
        int index = 0;
        if (operation == 1) {
            byte[][] arrays = (byte[][]) args[0];
            int i9 = keyPhase;
            keyPhaseAux = ((i9 & 0xb) + (i9 | 0xb)) % 128;
            int count = arrays.length;
            int i10 = i9 & 0x4d;
            int i11 = (i9 | 0x4d) & ~i10;
            int i12 = -(-(i10 << 1));
            keyPhaseAux = ((i11 ^ i12) + ((i11 & i12) << 1)) % 128;
            int arrayIndex = 0;
            int totalLength = 0;
            // The first pass sums the part lengths; a null part throws NullPointerException when
            // its length is read.
            while (arrayIndex < count) {
                System.currentTimeMillis();
                System.currentTimeMillis();
                int partLength = arrays[arrayIndex].length;
                int i15 = totalLength & partLength;
                int i16 = (totalLength | partLength) & ~i15;
                int i17 = -(-(i15 << 1));
                // The XOR-plus-carry form equals totalLength + partLength; for 3 and 5, XOR gives
                // 6 and the carry gives 2, for a total of 8.
                totalLength = (i16 | i17) + (i16 & i17);
                // Equals arrayIndex + 1, since (a & 2) + (a | 2) is a + 2.
                arrayIndex = (arrayIndex & 2) + (arrayIndex | 2) - 1;
                int i18 = keyPhaseAux;
                keyPhase = ((i18 ^ 7) + ((i18 & 7) << 1)) % 128;
            }
            // With no parts, or only empty parts, the result is a zero-length array.
            byte[] result = new byte[totalLength];
            int copyCount = arrays.length;
            keyPhaseAux = (keyPhase + 111) % 128;
            int copyIndex = 0;
            int offset = 0;
            while (copyIndex < copyCount) {
                int i17 = keyPhase;
                int i18 = i17 & 0x65;
                int i19 = -(-(i17 ^ 0x65 | i18));
                keyPhaseAux = ((i18 ^ i19) + ((i19 & i18) << 1)) % 128;
                byte[] part = arrays[copyIndex];
                int partLength = part.length;
                // The second pass copies each part at the running offset, so parts keep their
                // input order.
                System.arraycopy(part, 0, result, offset, partLength);
                int i20 = (int) System.currentTimeMillis();
                int i21 = partLength * -1965;
                int i22 = -(-(offset * 984));
                int i23 = ~offset;
                int i24 = ~partLength;
                int i25 = ~i23 & partLength | i23 & i24;
                int i26 = i23 & partLength;
                int i27 = ~i20;
                int i28 = (i20 | i27) & ~i20 | ~offset;
                int i29 = (i28 | ~i28) & ~i28;
                int i30 = i24 & i29;
                int i31 = -2 - ~((~i22 & i21 | ~i21 & i22) - ~-(-((i21 & i22) << 1)) - 1
                        - ~-~((i26 & i25 | i25 ^ i26) * 983) - 1) + ((i29 | i24) & ~i30 | i30) * -983;
                int i32 = i24 ^ i27;
                int i33 = i24 & i27;
                int i34 = i32 & i33 | i32 ^ i33;
                int i35 = (i34 | ~i34) & ~i34;
                int i36 = ~partLength;
                int i37 = ~(offset & i36 | i36 ^ offset);
                int i38 = i35 ^ i37;
                int i39 = i37 & i35;
                int i40 = (i39 & i38 | i38 ^ i39) * 983;
                // Every time-derived term cancels, leaving offset + partLength; parts of lengths 2
                // and 3 land at offsets 0 and 2.
                offset = (i40 | i31) + (i31 & i40);
                int i41 = copyIndex & 1;
                // Equals copyIndex + 1.
                copyIndex = ((copyIndex | 1) & ~i41) - ~-(-(i41 << 1)) - 1;
                int i42 = keyPhaseAux;
                keyPhase = ((i42 ^ 0x37) + ((i42 & 0x37) << 1)) % 128;
            }
            int i43 = keyPhase;
            keyPhaseAux = ((i43 & 0x31) + (i43 | 0x31)) % 128;
            return result;
        }
        // Any operation other than 1 and 2, including the 0 from concatArraysWithList, lands here.
        if (operation != 2) {
            byte[] first = (byte[]) args[0];
            List list = (List) args[1];
            Object[] nestedArgs = new Object[1];
            List combined = new ArrayList<>();
            // first goes in before the list contents; a null list throws at addAll.
            combined.add(first);
            combined.addAll(list);
            nestedArgs[0] = (byte[][]) combined.toArray(new byte[combined.size()][]);
            // Re-enters with keys summing to 1, so the concatenation branch above does the
            // copying.
            byte[] result = (byte[]) dispatch(nestedArgs, 775040463, -775040462, (int) System.currentTimeMillis());
            int i9 = keyPhaseAux;
            keyPhase = ((i9 & 0x47) + (i9 | 0x47)) % 128;
            return result;
        }
        // Operation 2 copies source into a new array of equal length in reverse order; a null
        // source throws when its length is read.
        byte[] source = (byte[]) args[0];
        int i9 = keyPhaseAux;
        int i10 = ((i9 ^ 0x4d | i9 & 0x4d) << 1) - (i9 & ~0x4d | ~i9 & 0x4d);
        keyPhase = i10 % 128;
        int i11 = i10 % 2;
        byte[] result = new byte[source.length];
        keyPhase = ((i9 & 0x64) + (i9 | 0x64) - 1) % 128;
        while (index < source.length) {
            int i12 = keyPhase;
            int i13 = i12 & 0x71;
            int i14 = i12 ^ 0x71 | i13;
            keyPhaseAux = ((i13 ^ i14) + ((i14 & i13) << 1)) % 128;
            int length = source.length;
            int i15 = -index;
            int i16 = (int) System.currentTimeMillis();
            int i17 = i15 * 522;
            int i18 = -(-(length * -520));
            int i19 = i17 & i18;
            int i20 = -(-(i17 ^ i18 | i19));
            int i21 = ((i19 | i20) << 1) - (i20 ^ i19);
            int i22 = ~i16;
            int i23 = i22 ^ length;
            int i24 = ~length;
            int i25 = i22 & length;
            int i26 = ~(i23 & i25 | i23 ^ i25);
            int i27 = i15 & i26;
            int i28 = (i26 | i15) & ~i27;
            int i29 = (i28 & i27 | i28 ^ i27) * -1042;
            int i30 = i21 & i29;
            int i31 = i30 - ~-(-(i21 ^ i29 | i30)) - 1;
            int i32 = length ^ i16;
            int i33 = length & i16;
            int i34 = (i32 & i33 | i32 ^ i33) * 521;
            int i35 = ((i31 | i34) << 1) - (i34 ^ i31);
            int i36 = ~i15;
            int i37 = ~i15 & (i36 | i15) | i24;
            int i38 = (i37 | ~i37) & ~i37;
            int i39 = i36 ^ i16;
            int i40 = i16 & i36;
            int i41 = ~(i40 & i39 | i39 ^ i40);
            int i42 = i41 & i38 | i38 ^ i41;
            int i43 = i15 & i22 | i22 ^ i15;
            int i44 = length & i43 | i43 ^ length;
            int i45 = (i44 | ~i44) & ~i44;
            int i46 = i42 & i45;
            int i47 = (i45 | i42) & ~i46;
            int i48 = -~-(-((i47 & i46 | i47 ^ i46) * 521));
            // i49 reduces to length - index.
            int i49 = -2 - ~((i35 & i48) + (i48 | i35));
            int i50 = (int) System.currentTimeMillis();
            int i51 = -219 - ~-~(i49 * -215);
            int i52 = -(-(~(~i50 | i50) * 216));
            int i53 = i51 ^ i52;
            int i54 = (i51 & i52) << 1;
            int i55 = (i53 ^ i54) + ((i54 & i53) << 1);
            int i56 = ~i49;
            int i57 = ~i56;
            int i58 = i56 & i57 | i57 ^ i56;
            int i59 = ~i50;
            int i60 = ~i59 & i58 | ~i58 & i59;
            int i61 = i58 & i59;
            int i62 = (i61 & i60 | i60 ^ i61) * -216;
            int i63 = (i55 | i62) << 1;
            int i64 = -(i62 ^ i55);
            int i65 = (i63 & i64) + (i64 | i63);
            int i66 = ~i50;
            int i67 = ~i66;
            int i68 = ~(i66 & i67 | i67 ^ i66);
            int i69 = (i49 & i68 | i49 ^ i68) * 216;
            int i70 = i65 & i69;
            int i71 = (i69 | i65) & ~i70;
            int i72 = -(-(i70 << 1));
            // The target slot reduces to length - 1 - index once the time terms cancel. For length
            // 3, index 0 goes to slot 2 and index 2 goes to slot 0; an empty source skips the loop
            // and returns an empty array.
            result[(i71 ^ i72) + ((i71 & i72) << 1)] = source[index];
            int i73 = index & 0x33;
            int i74 = i73 - ~-(-(index ^ 0x33 | i73)) - 1;
            int i75 = i74 & ~0x31;
            // Works out to index + 51 - 49 - 1, which is index + 1.
            index = i75 + (i74 ^ 0xffffffce | i75);
            int i76 = keyPhase;
            int i77 = i76 ^ 3;
            keyPhaseAux = (((i76 & 3 | i77) << 1) - i77) % 128;
        }
        int i78 = keyPhaseAux;
        // This final counter update does not affect the returned array.
        keyPhase = (-2 - ~(((i78 | 0x3e) << 1) - (i78 ^ 0x3e))) % 128;
        return result;
    }

    /**
     * The keys sum to 2, so the output is data's bytes in reverse order.
     */
    public static byte[] encode(byte[] data) {
        return (byte[]) dispatch(new Object[]{data}, 1168793328, -1168793326, (int) System.currentTimeMillis());
    }
}
