/*
 * Holds a camera API reference and a list of camera specs, and answers lookups over that list: the
 * first camera, the first camera matching one of several facings in preference order, whether the
 * list is empty, and a readable description. Each instance method packs its receiver and arguments
 * into an Object array and calls the static dispatch with a pair of fixed integer keys plus the
 * receiver's identity hash. Dispatch mixes these into a selector and runs one of four static
 * helpers, which unpack the array. The helpers also rewrite two static counters that every
 * instance and every call shares.
 */
package com.jallelor.sdk.core.camera;

import java.util.Iterator;
import java.util.List;

public final class CameraSpecs {
    /**
     * Both counters are static, so all instances and threads read and write the same values; every
     * update to them is reduced modulo 128.
     */
    private static int stateBase = Integer.parseInt("0");
    private static int stateSeed = 1;
    private final CameraApi cameraSDK;
    private final List<CameraSpec> cameras;

    /**
     * Keeps the given list itself rather than a copy, so a caller that changes the list afterwards
     * changes what later lookups see.
     */
    CameraSpecs(CameraApi cameraSDK, List<CameraSpec> cameras) {
        this.cameraSDK = cameraSDK;
        this.cameras = cameras;
    }

    final CameraSpec getFirstCamera() {
        return (CameraSpec) dispatch(new Object[]{this}, -2039616439, 2039616441, System.identityHashCode(this));
    }

    /**
     * Facings are tried in the order given. For each one, the cameras are scanned in list order
     * and the first whose lens facing equals it is returned, so earlier facings take priority over
     * later ones.
     */
    public final CameraSpec findCamera(CameraFacing... cameraFacingArr) {
        return (CameraSpec) dispatch(new Object[]{this, cameraFacingArr}, -390268902, 390268903, System.identityHashCode(this));
    }

    @Override
    public final String toString() {
        return (String) dispatch(new Object[]{this}, -1663000137, 1663000137, System.identityHashCode(this));
    }

    private boolean isEmpty() {
        return (Boolean) dispatch(new Object[]{this}, 791825238, -791825235, System.identityHashCode(this));
    }

    // Routes to the implementation selected by the mixed key arguments.
    public static Object dispatch(Object[] objArr, int first, int second, int hash) {
        // The selector depends on both keys and the hash together. Each call site passes its own
        // fixed key pair, and findCamera alone supplies a second array slot, which only
        // matchCamera reads.
        int keyMix = ~first | second;
        int notHash = ~hash;
        int selector = first * 141 + second * -279 + (second | hash) * 140 + (~keyMix | ~(notHash | second)) * -280
                + (~(first | notHash) | ~(~second | first) | ~(keyMix | hash)) * 140;
        switch (selector) {
            case 1:
                return matchCamera(objArr);
            case 2:
                return firstCameraOrNull(objArr);
            case 3:
                return isCameraListEmpty(objArr);
            default:
                return buildDescription(objArr);
        }
    }

    private static Object matchCamera(Object[] objArr) {
        CameraSpecs specs = (CameraSpecs) objArr[0];
        CameraFacing[] cameraFacingArr = (CameraFacing[]) objArr[1];
        int base = stateBase;
        int step = ((base | 0x1f) << 1) - (base ^ 0x1f);
        stateSeed = step % 128;
        int length;
        int index;
        if (step % 2 == 0) {
            length = cameraFacingArr.length;
            index = 1;
        } else {
            length = cameraFacingArr.length;
            index = 0;
        }
        int flippedBase = base ^ 0x4f;
        int shiftedBase = (base & 0x4f | flippedBase) << 1;
        int negatedBase = -flippedBase;
        stateSeed = ((shiftedBase ^ negatedBase) + ((shiftedBase & negatedBase) << 1)) % 128;
        while (index < length) {
            stateBase = (stateSeed + 37) % 128;
            // Facings are compared by reference with ==, not with equals.
            CameraFacing cameraFacing = cameraFacingArr[index];
            Iterator<CameraSpec> iterator = specs.cameras.iterator();
            int seed = stateSeed;
            int commonBits = seed & 0x1b;
            int eitherBits = seed ^ 0x1b | commonBits;
            int sumBits = commonBits ^ eitherBits;
            int carryBits = eitherBits & commonBits;
            while (true) {
                stateBase = (sumBits + (carryBits << 1)) % 128;
                if (!iterator.hasNext()) {
                    break;
                }
                int current = stateSeed;
                int mixed = (current & 0x5d) - ~(current | 0x5d) - 1;
                stateBase = mixed % 128;
                if (mixed % 2 != 0) {
                    iterator.next().getLensFacing();
                    throw null;
                }
                CameraSpec cameraSpec = iterator.next();
                if (cameraSpec.getLensFacing() == cameraFacing) {
                    int before = stateBase;
                    stateSeed = (-2 - ~((before & 0x32) + (before | 0x32))) % 128;
                    return cameraSpec;
                }
                int after = stateSeed;
                int andBits = after & 0x29;
                int orBits = (after | 0x29) & ~andBits;
                int shiftedAnd = andBits << 1;
                sumBits = orBits ^ shiftedAnd;
                carryBits = orBits & shiftedAnd;
            }
            // These steps advance index by one. For index 0, total is -60, and the next line
            // amounts to adding 0x3d, which gives 1; index 1 gives total -59 and then 2.
            int flipped = index ^ 0xffffffc4;
            int doubled = (index & ~0x3b | flipped) << 1;
            int negFlipped = -flipped;
            int total = (doubled & negFlipped) + (negFlipped | doubled);
            index = (total ^ 0x3d) - ~-(-((total & 0x3d) << 1)) - 1;
            int last = stateBase;
            stateSeed = ((last ^ 0x19) + ((last & 0x19) << 1)) % 128;
        }
        int end = stateSeed + 13;
        stateBase = end % 128;
        if (end % 2 != 0) {
            throw null;
        }
        // Reached when no requested facing matched any camera, for instance when the list has no
        // cameras or the facing array is empty.
        return null;
    }

    private static Object buildDescription(Object[] objArr) {
        CameraSpecs specs = (CameraSpecs) objArr[0];
        StringBuilder sb = new StringBuilder();
        Iterator<CameraSpec> it = specs.cameras.iterator();
        int seed = stateSeed;
        stateBase = ((seed ^ 0x61) - ~((seed & 0x61) << 1) - 1) % 128;
        while (it.hasNext()) {
            int current = stateSeed;
            stateBase = ((current & ~5 | ~current & 5) + ((current & 5) << 1)) % 128;
            CameraSpec cameraSpec = it.next();
            // A separator goes before every entry except the first, so a single camera gives no
            // comma and an empty list gives cameras=[].
            if (sb.length() > 0) {
                int base = stateBase;
                int step = -2 - ~((base & 0x38) + (base | 0x38));
                stateSeed = step % 128;
                if (step % 2 == 0) {
                    sb.append(", ");
                    throw null;
                }
                sb.append(", ");
            }
            sb.append(cameraSpec.toString());
            stateSeed = (stateBase + 115) % 128;
        }
        // cameraSDK is appended through its own string form; a null reference shows as null, as
        // StringBuilder.append does for null objects.
        String description = new StringBuilder("CameraSpecs{cameraSDK=").append(specs.cameraSDK).append(", cameras=[")
                .append(sb).append("]}").toString();
        stateSeed = (stateBase + 31) % 128;
        return description;
    }

    private static Object firstCameraOrNull(Object[] objArr) {
        CameraSpecs specs = (CameraSpecs) objArr[0];
        int seed = stateSeed;
        int commonBits = seed & 0x71;
        int eitherBits = seed ^ 0x71 | commonBits;
        int step = (commonBits & eitherBits) + (eitherBits | commonBits);
        stateBase = step % 128;
        if (step % 2 != 0) {
            ((Boolean) dispatch(new Object[]{specs}, 791825238, -791825235, System.identityHashCode(specs)))
                    .booleanValue();
            throw null;
        }
        // Uses the same key pair as isEmpty, so the list's emptiness decides whether there is a
        // first camera to return.
        if ((Boolean) dispatch(new Object[]{specs}, 791825238, -791825235, System.identityHashCode(specs))) {
            int base = stateBase;
            int sum = (base ^ 0x5e) + ((base & 0x5e) << 1);
            int next = ~sum + (sum << 1);
            int nextSeed = next % 128;
            stateSeed = nextSeed;
            if (next % 2 == 0) {
                int unused = 76 / 0;
            }
            int after = -2 - ~((nextSeed & 0x68) + (nextSeed | 0x68));
            stateBase = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            // An empty list yields null here instead of reaching get(0), which would throw on an
            // empty list.
            return null;
        }
        CameraSpec cameraSpec = specs.cameras.get(0);
        int base = stateBase;
        int step2 = (base & ~0x1d | ~base & 0x1d) + ((base & 0x1d) << 1);
        stateSeed = step2 % 128;
        if (step2 % 2 == 0) {
            throw null;
        }
        return cameraSpec;
    }

    private static Object isCameraListEmpty(Object[] objArr) {
        CameraSpecs specs = (CameraSpecs) objArr[0];
        int base = stateBase;
        stateSeed = ((base ^ 0x69) + ((base & 0x69) << 1)) % 128;
        // The answer comes straight from the list's own isEmpty, so it reflects any changes made
        // to the shared list since construction.
        boolean empty = specs.cameras.isEmpty();
        int current = stateBase;
        int commonBits = current & 0x13;
        int step = commonBits - ~(current ^ 0x13 | commonBits) - 1;
        stateSeed = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return empty;
    }
}
