/*
 * Describes one camera by its integer index and lens facing. Every public getter and toString
 * passes the instance to the static dispatch method in a one-element array, along with two
 * constants and the identity hash. The branch that runs is chosen from those three numbers and
 * reads the instance's fields. The default branch repeats the call getSensorOrientation makes and
 * turns the Integer into decimal text. Two static counters are shared by every instance and
 * rewritten by the branches.
 */
package com.jallelor.sdk.core.camera;

import androidx.annotation.NonNull;

public final class Camera1Spec implements CameraSpec {
    /**
     * Shared by every Camera1Spec; branches 1, 2 and 4 store a remainder modulo 128 here, and
     * branch 2 and the default branch read it.
     */
    private static int guardState;
    /**
     * Starts at 1 and is read by branches 1 and 4 as the base of their next guardState; branch 2
     * and the default branch overwrite it.
     */
    private static int guardSeed = 1;
    @NonNull private final CameraFacing cameraLensFacing;
    /**
     * Camera number given at construction; branch 2 of dispatch returns it and toString prints it.
     */
    private final int index;

    public Camera1Spec(int cameraIndex, @NonNull CameraFacing cameraLensFacing) {
        index = cameraIndex;
        this.cameraLensFacing = cameraLensFacing;
    }

    /**
     * Routes one call on the instance held in $[0], the only array element read, cast to
     * Camera1Spec. The switch value is a weighted sum of resmask, extrabits and bitwise
     * combinations of all three arguments, and any result other than 1 to 4 falls to the default
     * branch.
     */
    public static Object dispatch(Object[] $, int resmask, int extrabits, int bits) {
        int maskAndNotExtra = ~(~resmask | extrabits);
        int notBits = ~bits;
        int notExtra = ~extrabits;
        int bitsAndNotMask = ~(notBits | resmask);
        switch (resmask * 595
                + extrabits * -1187
                + (~(notBits | extrabits) | maskAndNotExtra) * -1188
                + (~(bits | notExtra) | maskAndNotExtra | bitsAndNotMask) * 594
                + (~(resmask | notExtra) | ~(notExtra | notBits) | bitsAndNotMask) * 594) {
            // Returns CameraApi.CAMERA1 without reading the instance's fields.
            case 1: {
                Camera1Spec entity2 = ((Camera1Spec) $[0]);
                guardState = (guardSeed + 101) % 128;
                CameraApi cameraApi = CameraApi.CAMERA1;
                int next = guardSeed + 93;
                guardState = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                return cameraApi;
            }
            // Recomputes guardSeed from guardState's bits, then returns the stored index.
            case 2: {
                Camera1Spec entity1 = ((Camera1Spec) $[0]);
                int state = guardState;
                int lowBits = state & 7;
                int sum = lowBits + (state ^ 7 | lowBits);
                int seed = sum % 128;
                guardSeed = seed;
                int parity = sum % 2;
                int cameraIndex = entity1.index;
                if (parity == 0) {
                    throw null;
                }
                int common = seed & 0x11;
                int doubled = (seed ^ 0x11 | common) << 1;
                int negated = -((seed | 0x11) & ~common);
                int next = ((doubled | negated) << 1) - (negated ^ doubled);
                guardState = next % 128;
                if (next % 2 != 0) {
                    int fault = 23 / 0;
                    return cameraIndex;
                }
                return cameraIndex;
            }
            // Builds the text form; for index 2 it starts with Camera1Spec{index=2,
            // cameraLensFacing= followed by the facing's own toString and a closing brace.
            case 3: {
                Camera1Spec entity = ((Camera1Spec) $[0]);
                String text =
                        "Camera1Spec{index="
                                + entity.index
                                + ", cameraLensFacing="
                                + entity.cameraLensFacing
                                + '}';
                int hash = System.identityHashCode(entity);
                // guard derived from the identity hash
                int left = 0xaa98b764 + 0x981f5038
                        + 521 * (~hash & 0x05401011)
                        + 521 * ((hash & 0x05401011) | 0x40b6c1c4);
                int right = 0x725fb669
                        + 376 * ((hash | 0x231a0200 | 0x0401011e)
                        - ((hash & 0xd421f5bf) | 0x0401011e)
                        + (~(hash | 0xd421f5bf) | 0xf33af6a1));
                if (left > right) {
                    throw null;
                }
                return text;
            }
            // Returns the lens facing given at construction, after deriving guardState from
            // guardSeed.
            case 4: {
                Camera1Spec entity = ((Camera1Spec) $[0]);
                int seed = guardSeed;
                int next = (seed & ~0x19 | ~seed & 0x19) + ((seed & 0x19) << 1);
                guardState = next % 128;
                int parity = next % 2;
                CameraFacing lensFacing = entity.cameraLensFacing;
                if (parity != 0) {
                    throw null;
                }
                return lensFacing;
            }
            // Repeats the exact call getSensorOrientation makes, recursing into dispatch with this
            // instance, and turns the resulting Integer into its decimal text, so 3 becomes "3".
            default: {
                Camera1Spec entity3 = ((Camera1Spec) $[0]);
                String id = new StringBuilder().append(((Integer) Camera1Spec.dispatch(new Object[]{entity3}, -578918250, 578918252, System.identityHashCode(entity3))).intValue()).toString();
                int state = guardState;
                guardSeed = ((state ^ 0x15) + ((state & 0x15) << 1)) % 128;
                return id;
            }
        }
    }

    /**
     * Each public method passes its own constant pair plus the identity hash; changing either
     * constant changes which branch runs.
     */
    @Override
    public final CameraApi getCameraType() {
        return (CameraApi) dispatch(new Object[]{this}, -1483386384, 1483386385, System.identityHashCode(this));
    }

    @Override
    public final String getId() {
        // The result is cast to String, so the branch selected here has to return text.
        return (String) dispatch(new Object[]{this}, 13069346, -13069346, System.identityHashCode(this));
    }

    @Override
    public final CameraFacing getLensFacing() {
        return (CameraFacing) dispatch(new Object[]{this}, -1453886749, 1453886753, System.identityHashCode(this));
    }

    @Override
    public final int getSensorOrientation() {
        // Unboxes the Integer returned by dispatch; a null result would throw a
        // NullPointerException here.
        return ((Integer) dispatch(new Object[]{this}, -578918250, 578918252, System.identityHashCode(this))).intValue();
    }

    @Override
    public final String toString() {
        return (String) dispatch(new Object[]{this}, -788770003, 788770006, System.identityHashCode(this));
    }
}
