/*
 * Copies the luma and chroma planes of a camera Image into tightly packed arrays and records a
 * timestamp, all in the constructor. The frame can then be read back as raw bytes in planar or
 * interleaved order, as a full colour bitmap, as a downsampled grey bitmap, or as its timestamp.
 * Every public accessor and both private byte helpers go through the static dispatch method. That
 * method picks the operation from the sum of its first two int arguments. The planes and timestamp
 * are final fields, so they are set once during construction.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioTrack;
import android.media.Image;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.defaults.UiStateChanged;
import com.jallelor.sdk.core.session3.CodecType;
import com.jallelor.sdk.core.session3.ClassRegistry;
import com.jallelor.sdk.core.util.ArgsCodec;
import com.jallelor.sdk.core.util.TimeSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ImageFrame implements FrameSource {

    private final long timestamp;
    private final List<UiStateChanged> frameQueue;
    private final int width;
    private final int height;
    /**
     * Holds width bytes per row with the source row padding dropped, so pixel (x, y) is at index y
     * * width + x.
     */
    private final byte[] yPlane;
    /**
     * Has one U sample per 2x2 pixel block, stored row by row with width / 2 samples per row;
     * vPlane uses the same layout.
     */
    private final byte[] uPlane;
    private final byte[] vPlane;

    ImageFrame(Image image) {
        this(new ImagePlaneReader(image));
    }

    private ImageFrame(PlaneReader planeReader) {
        frameQueue = new ArrayList<>();
        width = planeReader.getWidth();
        height = planeReader.getHeight();

        yPlane = new byte[height * width];
        for (int row = 0, pos = 0; row < height; row++, pos += width) {
            PlaneReader.PlaneId y = PlaneReader.PlaneId.Y;
            // Each row starts at row times the Y row stride, but only width bytes are copied, so
            // any stride padding is left out.
            planeReader.readBytes(y, planeReader.getRowStride2(y) * row, yPlane, pos, width);
        }

        PlaneReader.PlaneId u = PlaneReader.PlaneId.U;
        // V is read with U's pixel and row strides, so this loop expects both chroma planes to
        // share one layout.
        int pixelStrideUv = planeReader.getPixelStride2(u);
        int rowStrideUv = planeReader.getRowStride2(u);
        uPlane = new byte[(height * width) / 4];
        vPlane = new byte[(height * width) / 4];
        int count = 0;
        int rowOffset = 0;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                uPlane[count] = planeReader.readByte(PlaneReader.PlaneId.U, rowOffset);
                vPlane[count++] = planeReader.readByte(PlaneReader.PlaneId.V, rowOffset);
                rowOffset += pixelStrideUv;
            }
            // skip the padding at the end of each chroma row
            int pos2 = -(width / 2 * pixelStrideUv);
            // This step moves rowOffset from the end of the samples just read to the start of the
            // next source row. Example: width 640, pixel stride 2 and row stride 704. The inner
            // loop adds 320 * 2 = 640, and this line adds 704 - 640 = 64, so the next row begins
            // at offset 704.
            rowOffset += rowStrideUv + pos2;
        }
        // The value is computed once, here, and later returned unchanged by getTimestamp.
        timestamp = ((Long) TimeSource.dispatch(new Object[0], 540753463, -540753463,
                (int) System.currentTimeMillis())).longValue();
    }

    /**
     * Handles dispatch case 3 (getBytes). It first calls a static method named "new" with
     * CodecType.AND1, then picks a byte layout from args[1].
     */
    private static Object bytesForCodec(Object[] args) {
        try {
            Integer cacheKey = 221543399;
            ImageFrame frame = (ImageFrame) args[0];
            int codec = ((Number) args[1]).intValue();
            CodecType codecType = CodecType.AND1;
            try {
                Object[] invokeArgs = {codecType};
                Map cache = ClassRegistry.cache;
                // The reflectively resolved Method is cached in ClassRegistry.cache under a fixed
                // key, so the class lookup runs only on the first call.
                Object method = cache.get(cacheKey);
                if (method == null) {
                    int nameLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35;
                    float minVolume = AudioTrack.getMinVolume();
                    method = ((Class) ClassRegistry.resolveClass(nameLength,
                            (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 29592),
                            181 - Color.argb(0, 0, 0, 0)))
                            .getMethod("new", CodecType.class);
                    cache.put(cacheKey, method);
                }
                ((Method) method).invoke(null, invokeArgs);
            } catch (Throwable e) {
                // A failure inside the invoked method arrives wrapped, so its cause is rethrown
                // instead of the wrapper.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (codec == 19) {
                // Codec 19 gets the planar Y, U, V layout from case 2.
                return dispatch(new Object[] {frame}, 338105673, -338105671, System.identityHashCode(frame));
            }
            if (codec != 21 && codec != 2130706688) {
                throw new IllegalArgumentException("Unsupported codec format ".concat(String.valueOf(codec)));
            }
            // Codecs 21 and 2130706688 get the interleaved layout from case 1.
            return dispatch(new Object[] {frame}, 999072200, -999072199, System.identityHashCode(frame));
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave this method without being declared or wrapped.
            throw rethrow(undeclared);
        }
    }

    private static Object timestampOf(Object[] args) {
        ImageFrame frame = (ImageFrame) args[0];
        return frame.timestamp;
    }

    private byte[] getYuvBytes() {
        return (byte[]) dispatch(new Object[] {this}, 338105673, -338105671, System.identityHashCode(this));
    }

    // the operation is chosen by the sum of the first two keys
    public static Object dispatch(Object[] args, int key, int offset, int hash) {
        switch (key + offset) {
            case 1: {
                // Y plane followed by interleaved U/V samples
                ImageFrame frame = (ImageFrame) args[0];
                int pos = frame.width * frame.height;
                // The buffer holds Y plus both quarter-size chroma planes. For a 4x2 frame that is
                // 8 Y bytes, then the pairs U0 V0 U1 V1, for 12 bytes in total.
                byte[] bytes = new byte[(int) (pos * 1.5F)];
                System.arraycopy(frame.yPlane, 0, bytes, 0, frame.yPlane.length);
                for (int i = 0; i < frame.uPlane.length; i++) {
                    bytes[pos] = frame.uPlane[i];
                    bytes[pos + 1] = frame.vPlane[i];
                    pos += 2;
                }
                return bytes;
            }
            case 2: {
                // Y, U and V planes one after another
                ImageFrame frame = (ImageFrame) args[0];
                int total = frame.width * frame.height;
                byte[] bytes = new byte[(int) (total * 1.5F)];
                System.arraycopy(frame.yPlane, 0, bytes, 0, frame.yPlane.length);
                System.arraycopy(frame.uPlane, 0, bytes, total, frame.uPlane.length);
                System.arraycopy(frame.vPlane, 0, bytes, total + frame.uPlane.length, frame.vPlane.length);
                return bytes;
            }
            case 3:
                return bytesForCodec(args);
            case 4: {
                // full size colour bitmap, fixed point YUV to RGB
                ImageFrame frame = (ImageFrame) args[0];
                float halfWidth = frame.width / 2.0F;
                int[] pixels = new int[frame.yPlane.length];
                int rowStart = 0;
                int index = 0;
                for (int y = 0; y < frame.height; y++) {
                    int pos = rowStart;
                    for (int x = 0; x < frame.width; x++) {
                        // Each 2x2 block of pixels shares one chroma sample. With width 4, pixel
                        // (3, 2) maps to (2 / 2) * 2 + 3 / 2 = 3.
                        int chromaIndex = (int) ((int) (y / 2.0F) * halfWidth + x / 2.0F);
                        int lumaOffset = (frame.yPlane[pos] & 0xff) - 16;
                        int luma = ((Integer) ArgsCodec.dispatch(new Object[] {lumaOffset}, -1667075635, 1667075638,
                                lumaOffset)).intValue();
                        int u = frame.uPlane[chromaIndex] & 0xff;
                        int v = frame.vPlane[chromaIndex] & 0xff;
                        // This is a fixed point YUV to RGB conversion with chroma centred on 128.
                        // For example, 1436 / 1024 is about 1.402, and 179 is about 128 * 1.402;
                        // 1814 / 1024 is about 1.772, and 227 is about 128 * 1.772.
                        int r = luma + v * 1436 / 1024 - 179;
                        int g = luma - 46549 * u / 131072 + 44 - v * 93604 / 131072 + 91;
                        int b = luma + u * 1814 / 1024 - 227;
                        // The luma term and each colour channel pass through ArgsCodec.dispatch
                        // before they reach Color.rgb.
                        int red = ((Integer) ArgsCodec.dispatch(new Object[] {r}, -1667075635, 1667075638, r)).intValue();
                        int green = ((Integer) ArgsCodec.dispatch(new Object[] {g}, -1667075635, 1667075638, g)).intValue();
                        pixels[index] = Color.rgb(red, green,
                                ((Integer) ArgsCodec.dispatch(new Object[] {b}, -1667075635, 1667075638, b)).intValue());
                        index++;
                        pos++;
                    }
                    rowStart += frame.width;
                }
                return Bitmap.createBitmap(pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888);
            }
            case 5: {
                // grey bitmap taking every step-th luma sample
                ImageFrame frame = (ImageFrame) args[0];
                int step = ((Number) args[1]).intValue();
                // Each output pixel stands for one step by step block, and its value comes from
                // the block's top-left luma sample. A 640x480 frame with step 4 gives 160x120 =
                // 19200 pixels. A step of 0 makes this division throw ArithmeticException.
                int[] pixels = new int[frame.yPlane.length / (step * step)];
                int rowStart = 0;
                int index = 0;
                // The bound height - step admits only blocks that fit entirely inside the frame,
                // matching the height / step rows of the bitmap.
                for (int y = 0; y <= frame.height - step; y += step) {
                    int pos = rowStart;
                    for (int x = 0; x <= frame.width - step; x += step) {
                        int value = (frame.yPlane[pos] & 0xff) - 16;
                        int grey = ((Integer) ArgsCodec.dispatch(new Object[] {value}, -1667075635, 1667075638,
                                value)).intValue();
                        pixels[index] = Color.rgb(grey, grey, grey);
                        pos += step;
                        index++;
                    }
                    // Skips step source rows at a time, because only every step-th row is sampled.
                    rowStart += frame.width * step;
                }
                return Bitmap.createBitmap(pixels, frame.width / step, frame.height / step,
                        Bitmap.Config.ARGB_8888);
            }
            default:
                // Every sum other than 1 to 5 reaches this branch, and it expects args[0] to be an
                // ImageFrame.
                return timestampOf(args);
        }
    }

    private byte[] getPackedBytes() {
        return (byte[]) dispatch(new Object[] {this}, 999072200, -999072199, System.identityHashCode(this));
    }

    @Override
    public final long getTimestamp() {
        return ((Long) dispatch(new Object[] {this}, 517488358, -517488358, System.identityHashCode(this))).longValue();
    }

    @Override
    public final Bitmap getBitmap(int sampleSize) {
        return (Bitmap) dispatch(new Object[] {this, Integer.valueOf(sampleSize)}, -2032582710, 2032582715, sampleSize);
    }

    @Override
    public final Bitmap getPreviewBitmap() {
        return (Bitmap) dispatch(new Object[] {this}, -1253209101, 1253209105, System.identityHashCode(this));
    }

    @Override
    public final byte[] getBytes(int codec) {
        return (byte[]) dispatch(new Object[] {this, Integer.valueOf(codec)}, -1956205336, 1956205339, codec);
    }

    /**
     * The unchecked cast to T makes the compiler treat any Throwable as unchecked, so it is thrown
     * as is. The method never returns normally. Its RuntimeException return type lets callers
     * write throw rethrow(e) to end a branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
