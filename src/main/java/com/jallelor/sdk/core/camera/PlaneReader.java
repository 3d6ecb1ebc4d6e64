package com.jallelor.sdk.core.camera;

/**
 * Reads the Y, U and V planes of a camera image by plane rather than by index.
 */
interface PlaneReader {

    enum PlaneId {
        Y,
        U,
        V
    }

    int getPixelStride(PlaneId plane);

    int getRowStride(PlaneId plane);

    int getHeight();

    int getWidth();

    byte readByte(PlaneId plane, int index);

    void readBytes(PlaneId plane, int bufferIndex, byte[] array, int arrayIndex, int length);

    /** The strides under the names the frame copy uses. */
    default int getPixelStride2(PlaneId plane) {
        return getPixelStride(plane);
    }

    default int getRowStride2(PlaneId plane) {
        return getRowStride(plane);
    }
}
