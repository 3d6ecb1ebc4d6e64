/*
 * Holds one camera's id, lens facing and sensor orientation and reports them through CameraSpec,
 * with CAMERA2 as its API type. Every public getter and toString wraps this in an array and calls
 * dispatch, whose branch index picks what to return: 0 orientation, 1 id, 2 description text, 3
 * facing, 4 API type. Each branch also advances the static flowState and flowCounter, which all
 * instances share, so the path a call takes depends on the calls made before it on any instance.
 */
package com.jallelor.sdk.core.camera;

public final class Camera2Spec implements CameraSpec {
    // Counters mixed into every call; their parity picks the branches below.
    private static int flowState;
    private static int flowCounter = 1;
    private final int sensorOrientation;
    private final CameraFacing lensFacing;
    private final String id;

    public Camera2Spec(int sensorOrientation, CameraFacing lensFacing, String id) {
        this.sensorOrientation = sensorOrientation;
        this.lensFacing = lensFacing;
        this.id = id;
    }

    /**
     * Adds 29 to flowCounter to get flowState, then sets flowCounter to flowState plus 0x67, mod
     * 128; from the starting counter of 1, flowState is 30 and flowCounter becomes 5.
     */
    private static Object readId(Object[] args) {
        Camera2Spec spec = (Camera2Spec) args[0];
        int next = flowCounter + 29;
        int state = next % 128;
        flowState = state;
        int parity = next % 2;
        String id = spec.id;
        if (parity != 0) {
            throw null;
        }
        int common = state & 0x67;
        // -(-x) is x, so combined is state | 0x67, and the next line's 2(a | b) - (a ^ b) form
        // equals state + 0x67.
        int combined = -(-(state ^ 0x67 | common));
        flowCounter = (((common | combined) << 1) - (common ^ combined)) % 128;
        return id;
    }

    /**
     * Reads flowState, not flowCounter; (a & b) + (a | b) is a + b, so next is flowState + 0x4b,
     * which is 75 while flowState is still 0, odd, giving CAMERA2 and flowCounter 75.
     */
    private static Object readCameraType(Object[] args) {
        Camera2Spec spec = (Camera2Spec) args[0];
        int state = flowState;
        int next = (state & 0x4b) + (state | 0x4b);
        flowCounter = next % 128;
        if (next % 2 == 0) {
            CameraApi camera1 = CameraApi.CAMERA1;
            throw null;
        }
        return CameraApi.CAMERA2;
    }

    // The branch index works out to selector + offset; noise does not change it.
    public static Object dispatch(Object[] args, int selector, int offset, int noise) {
        int notNoise = ~noise;
        int noiseOnly = ~(notNoise | selector);
        int selectorOnly = ~(~selector | offset);
        // Branches 1 to 4 are tested in turn; any other value, including the 0 sent by
        // getSensorOrientation, falls through to the orientation read.
        int branch = selector * 765 + offset * -1527 + (offset | noiseOnly) * 764 + (~(notNoise | offset) | selectorOnly) * -1528 + (~(selector | ~offset) | selectorOnly | noiseOnly) * 764;
        if (branch != 1) {
            if (branch != 2) {
                if (branch != 3) {
                    if (branch != 4) {
                        Camera2Spec spec = (Camera2Spec) args[0];
                        // flowState becomes flowCounter + 45 mod 128; the next lines compute
                        // 2(state | 0xb) - (state ^ 0xb), which is state + 11, so a starting
                        // counter of 1 gives flowState 46 and flowCounter 57.
                        int state = (flowCounter + 45) % 128;
                        flowState = state;
                        int sensorOrientation = spec.sensorOrientation;
                        int common = state & 0xb;
                        int doubled = (state ^ 0xb | common) << 1;
                        int negated = -((state | 0xb) & ~common);
                        flowCounter = ((doubled & negated) + (doubled | negated)) % 128;
                        return sensorOrientation;
                    }
                    return readCameraType(args);
                }
                Camera2Spec spec = (Camera2Spec) args[0];
                int counter = flowCounter;
                flowState = ((counter & 0x7d) - ~-(-(counter | 0x7d)) - 1) % 128;
                CameraFacing lensFacing = spec.lensFacing;
                // xored plus carry is counter + 0x3b, so flowState ends at counter + 59 mod 128;
                // this branch never writes flowCounter.
                int xored = counter & ~0x3b | ~counter & 0x3b;
                int carry = (counter & 0x3b) << 1;
                flowState = ((xored ^ carry) + ((carry & xored) << 1)) % 128;
                return lensFacing;
            }
            Camera2Spec spec = (Camera2Spec) args[0];
            // Only id and lens facing go into the text, in the form Camera2Spec{id='<id>',
            // cameraLensFacing=<facing>}; sensor orientation is left out.
            String description = new StringBuilder("Camera2Spec{id='").append(spec.id).append('\'')
                    .append(", cameraLensFacing=").append(spec.lensFacing).append('}').toString();
            int state = flowState;
            // doubled plus negated equals state + 0x79, so flowCounter becomes flowState + 121 mod
            // 128.
            int doubled = (state ^ 0x79 | state & 0x79) << 1;
            int negated = -(~state & 0x79 | state & ~0x79);
            flowCounter = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
            return description;
        }
        return readId(args);
    }

    @Override
    public final CameraApi getCameraType() {
        // Selector and offset sum to 4, the API-type branch; the identity hash only fills the
        // noise argument.
        return (CameraApi) dispatch(new Object[]{this}, -2018472699, 2018472703, System.identityHashCode(this));
    }

    @Override
    public final String getId() {
        // The constants sum to 1, which runs readId.
        return (String) dispatch(new Object[]{this}, 510599908, -510599907, System.identityHashCode(this));
    }

    @Override
    public final CameraFacing getLensFacing() {
        // The constants sum to 3, the lens-facing branch.
        return (CameraFacing) dispatch(new Object[]{this}, -1275413720, 1275413723, System.identityHashCode(this));
    }

    @Override
    public final int getSensorOrientation() {
        // The constants sum to 0, so dispatch falls through to the orientation branch, whose boxed
        // Integer is unboxed here.
        return ((Integer) dispatch(new Object[]{this}, -1683404378, 1683404378, System.identityHashCode(this))).intValue();
    }

    @Override
    public final String toString() {
        // The constants sum to 2, the branch that builds the description.
        return (String) dispatch(new Object[]{this}, 110344411, -110344409, System.identityHashCode(this));
    }
}
