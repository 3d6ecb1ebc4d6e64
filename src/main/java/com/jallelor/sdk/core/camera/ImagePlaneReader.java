/*
 * Adapts an android.media.Image to PlaneReader, giving per-plane strides, raw bytes and the image
 * dimensions. The constructor maps each PlaneId to the image plane at the same ordinal and caches
 * that plane's ByteBuffer, so all reads share each buffer's position state. dispatch offers the
 * same operations selected by a summed index.
 */
package com.jallelor.sdk.core.camera;

import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

final class ImagePlaneReader implements PlaneReader {
    private final Image image;
    private final Map<PlaneId, Image.Plane> planes = new HashMap();
    private final Map<PlaneId, ByteBuffer> planeBuffers = new HashMap();

    /**
     * Every PlaneId ordinal must be a valid plane index of the image, otherwise
     * getPlanes()[ordinal] throws ArrayIndexOutOfBoundsException during construction.
     */
    public ImagePlaneReader(Image image) {
        this.image = image;
        for (PlaneId plane : PlaneId.values()) {
            this.planes.put(plane, image.getPlanes()[plane.ordinal()]);
            this.planeBuffers.put(plane, image.getPlanes()[plane.ordinal()].getBuffer());
        }
    }

    /**
     * args[0] must be an ImagePlaneReader; the remaining slots depend on the case. For example,
     * selector 1 and key 2 sum to 3, reading args[1] as the PlaneId and args[2] as the index. seed
     * is never read. Any sum other than 1 to 5 performs a bulk read and returns null.
     */
    public static Object dispatch(Object[] args, int selector, int key, int seed) {
        ImagePlaneReader reader = (ImagePlaneReader) args[0];
        // selector and key sum to the index of the requested operation
        switch (selector + key) {
            case 1:
                return reader.getPixelStride((PlaneId) args[1]);
            case 2:
                return reader.getWidth();
            case 3:
                return reader.readByte((PlaneId) args[1], ((Number) args[2]).intValue());
            case 4:
                return reader.getHeight();
            case 5:
                return reader.getRowStride((PlaneId) args[1]);
            default:
                reader.readBytes((PlaneId) args[1], ((Number) args[2]).intValue(), (byte[]) args[3],
                        ((Number) args[4]).intValue(), ((Number) args[5]).intValue());
                return null;
        }
    }

    @Override
    public int getPixelStride(PlaneId plane) {
        return this.planes.get(plane).getPixelStride();
    }

    @Override
    public int getRowStride(PlaneId plane) {

        return this.planes.get(plane).getRowStride();
    }

    @Override
    public int getHeight() {

        return this.image.getHeight();
    }

    @Override
    public int getWidth() {

        return this.image.getWidth();
    }

    @Override
    public byte readByte(PlaneId plane, int index) {
        // Absolute get: reads at index without moving the buffer position, so it does not disturb
        // later relative reads.
        return this.planeBuffers.get(plane).get(index);
    }

    /**
     * Sets the shared buffer position to bufferIndex, then copies length bytes into array starting
     * at arrayIndex, leaving the position advanced by length; BufferUnderflowException results if
     * fewer bytes remain.
     */
    @Override
    public void readBytes(PlaneId plane, int bufferIndex, byte[] array, int arrayIndex, int length) {
        ((Buffer) this.planeBuffers.get(plane)).position(bufferIndex);
        this.planeBuffers.get(plane).get(array, arrayIndex, length);
    }
}
