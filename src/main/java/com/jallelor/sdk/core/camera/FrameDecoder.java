/*
 * Turns one camera frame, held as a full-resolution luma plane followed by interleaved two-byte
 * chroma pairs at half resolution, into either an ARGB bitmap or a byte layout chosen by a codec
 * color format. Every public accessor forwards its arguments to the static dispatch method, which
 * sends control to one routine based on the sum of its selector and offset. Each routine reads the
 * instance's width, height and byte buffer. The static counters cursorA and cursorB are shared by
 * all instances and rewritten during every routine, and their parity chooses between the paired
 * branches. The codec path first invokes a reflectively resolved method with CodecType.AND1 and
 * only then converts the bytes.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.jallelor.sdk.core.defaults.UiStateChanged;
import com.jallelor.sdk.core.session3.ClassRegistry;
import com.jallelor.sdk.core.session3.CodecType;
import com.jallelor.sdk.core.util.ArgsCodec;
import com.jallelor.sdk.core.util.TimeSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FrameDecoder implements FrameSource {

    // Rolling counters; their parity picks the branch taken in the routines below.
    private static int cursorA;
    /**
     * Every update reduces the counters modulo 128, so they stay within 0..127, and because they
     * are static the branch one call takes depends on calls made through any other instance.
     */
    private static int cursorB = 1;

    /**
     * The constructor stores the caller's array reference as is; the routines expect width*height
     * luma bytes first, with chroma starting at that offset.
     */
    private final byte[] data;
    private final List<UiStateChanged> frames = new ArrayList<>();
    private final int height;
    /**
     * Captured once at construction and returned unchanged by getTimestamp.
     */
    private final long startTime;
    private final int width;

    FrameDecoder(int i, int i2, byte[] bArr) {
        this.width = i;
        this.height = i2;
        this.data = bArr;
        TimeSource timeSource = TimeSource.INSTANCE;
        // The boxed result of TimeSource.dispatch is cast to Long and unboxed, so a result of any
        // other type fails here with a ClassCastException.
        this.startTime = ((Long) TimeSource.dispatch(new Object[0], 540753463, -540753463, (int) System.currentTimeMillis())).longValue();
    }

    @Override
    public final byte[] getBytes(int i) {
        // The selector and offset sum to 3 (-1395300872 + 1395300875), which selects
        // convertForCodec; i is the codec color format.
        return (byte[]) dispatch(new Object[]{this, Integer.valueOf(i)}, -1395300872, 1395300875, i);
    }

    @Override
    public final long getTimestamp() {
        // The selector and offset sum to 1, so readStartTime returns the construction-time
        // timestamp.
        return ((Long) dispatch(new Object[]{this}, -1607974999, 1607975000, System.identityHashCode(this))).longValue();
    }

    @Override
    public final Bitmap getBitmap(int i) {
        // The selector and offset sum to 4, which builds the grayscale bitmap with i as the
        // sampling step.
        return (Bitmap) dispatch(new Object[]{this, Integer.valueOf(i)}, -495747000, 495747004, i);
    }

    @Override
    public final Bitmap getPreviewBitmap() {
        // The selector and offset sum to 0, which matches no case, so the default full-resolution
        // colour decode runs.
        return (Bitmap) dispatch(new Object[]{this}, 400236755, -400236755, System.identityHashCode(this));
    }

    private static byte[] toPlanar(byte[] bArr) {
        // The selector and offset sum to 2, which selects convertToPlanar.
        return (byte[]) dispatch(new Object[]{bArr}, 1919566933, -1919566931, (int) System.currentTimeMillis());
    }

    private static byte[] swapChroma(byte[] bArr) {
        // The selector and offset sum to 5, which selects the chroma-pair swap.
        return (byte[]) dispatch(new Object[]{bArr}, 1286389871, -1286389866, (int) System.currentTimeMillis());
    }

    // The routine is picked by the sum of the first two numbers; the last one does not affect the choice.
    public static Object dispatch(Object[] objArr, int selector, int offset, int seed) {
        // Any sum other than 1 through 5, including 0, falls to decodeBitmap.
        switch (selector + offset) {
            case 1:
                return readStartTime(objArr);
            case 2:
                return convertToPlanar(objArr);
            case 3:
                return convertForCodec(objArr);
            case 4: {
                // Grayscale bitmap sampled from the Y plane every "scale" pixels
                FrameDecoder frameDecoder = (FrameDecoder) objArr[0];
                int scale = ((Number) objArr[1]).intValue();
                int counter = cursorA + 107;
                cursorB = counter % 128;
                int[] pixels;
                int row;
                if (counter % 2 == 0) {
                    pixels = new int[frameDecoder.width / frameDecoder.height << (scale >> scale)];
                    row = 1;
                } else {
                    // One int is stored per sampled pixel; for example, a 640x480 frame with scale
                    // 2 gets 307200 / 4 = 76800 entries.
                    pixels = new int[frameDecoder.width * frameDecoder.height / (scale * scale)];
                    row = 0;
                }
                int pixelIndex = row;
                int rowOffset = 0;
                // Rows advance by scale and the loop stops once fewer than scale rows remain; with
                // a height of 480 and a scale of 2 it visits rows 0, 2, …, 478, which is 240 rows.
                while (row <= frameDecoder.height - scale) {
                    cursorA = (cursorB + 1) % 128;
                    int dataIndex = rowOffset;
                    for (int column = 0; column <= frameDecoder.width - scale; column += scale) {
                        cursorB = (cursorA + 81) % 128;
                        // The & 0xff reads the byte as 0..255 before 16 is subtracted, and the
                        // value ArgsCodec returns is used as the same level for red, green and
                        // blue.
                        int lumaValue = (frameDecoder.data[dataIndex] & 0xff) - 16;
                        int gray = ((Integer) ArgsCodec.dispatch(new Object[]{lumaValue}, -1667075635, 1667075638, lumaValue)).intValue();
                        pixels[pixelIndex++] = Color.rgb(gray, gray, gray);
                        dataIndex += scale;
                        cursorA = (cursorB + 121) % 128;
                    }
                    // Adding scale full rows to rowOffset skips the rows between samples.
                    rowOffset += frameDecoder.width * scale;
                    row += scale;
                    cursorB = (cursorA + 31) % 128;
                }
                // The bitmap measures width/scale by height/scale, which for 640x480 at scale 2 is
                // 320 by 240 and matches the 76800 entries filled above.
                return Bitmap.createBitmap(pixels, frameDecoder.width / scale, frameDecoder.height / scale, Bitmap.Config.ARGB_8888);
            }
            case 5: {
                // Copies the Y plane and swaps the two bytes of every interleaved chroma pair
                byte[] source = (byte[]) objArr[0];
                int counter = cursorA + 93;
                cursorB = counter % 128;
                int lumaSize;
                int chromaSize;
                byte[] result;
                if (counter % 2 == 0) {
                    lumaSize = (int) (source.length * 1.5);
                    chromaSize = lumaSize + 5;
                    result = new byte[source.length];
                    System.arraycopy(source, 1, result, 0, lumaSize);
                } else {
                    // Dividing by 1.5 recovers the luma size from a 4:2:0 buffer, so 460800 bytes
                    // give 307200 luma bytes and 153600 chroma bytes.
                    lumaSize = (int) (source.length / 1.5);
                    chromaSize = lumaSize / 2;
                    result = new byte[source.length];
                    System.arraycopy(source, 0, result, 0, lumaSize);
                }
                cursorA = (cursorB + 67) % 128;
                int index = lumaSize;
                // Both bytes of each pair are exchanged in one step, which is why the index moves
                // by 2.
                while (index < lumaSize + chromaSize) {
                    cursorA = (cursorB + 87) % 128;
                    result[index] = source[index + 1];
                    result[index + 1] = source[index];
                    index += 2;
                    cursorB = (cursorA + 71) % 128;
                }
                cursorA = (cursorB + 21) % 128;
                return result;
            }
            default:
                return decodeBitmap(objArr);
        }
    }

    /**
     * Returns the stored start time boxed as a Long for the dispatch caller.
     */
    private static Object readStartTime(Object[] objArr) {
        FrameDecoder frameDecoder = (FrameDecoder) objArr[0];
        int counter = cursorA + 27;
        int next = counter % 128;
        cursorB = next;
        long startTime;
        if (counter % 2 == 0) {
            startTime = frameDecoder.startTime;
            int trap = 59 / 0;
        } else {
            startTime = frameDecoder.startTime;
        }
        int check = next + 75;
        cursorA = check % 128;
        if (check % 2 != 0) {
            int trap = 0 / 0;
            return startTime;
        }
        return startTime;
    }

    private static Object decodeBitmap(Object[] objArr) {
        FrameDecoder frameDecoder = (FrameDecoder) objArr[0];
        int counter = cursorB + 7;
        cursorA = counter % 128;
        int[] pixels;
        int frameSize;
        float chromaWidth;
        int row;
        if (counter % 2 != 0) {
            int width = frameDecoder.width;
            chromaWidth = width - 1.0F;
            frameSize = width << frameDecoder.height;
            pixels = new int[frameSize];
            row = 1;
        } else {
            int width = frameDecoder.width;
            // Holds the number of chroma pairs in one chroma row, which is half the frame width.
            chromaWidth = width / 2.0F;
            // frameSize counts the luma bytes and is also the index where the chroma pairs begin
            // in data.
            frameSize = width * frameDecoder.height;
            pixels = new int[frameSize];
            row = 0;
        }
        int rowOffset = 0;
        int pixelIndex = 0;
        while (row <= frameDecoder.height - 1) {
            cursorB = (cursorA + 27) % 128;
            int dataIndex = rowOffset;
            for (int column = 0; column <= frameDecoder.width - 1; column++) {
                cursorB = (cursorA + 85) % 128;
                // A full Y plane is followed by interleaved V/U pairs at half resolution
                int chromaIndex = (int) ((int) (row / 2.0F) * chromaWidth + column / 2.0F);
                int lumaValue = (frameDecoder.data[dataIndex] & 0xff) - 16;
                int luma = ((Integer) ArgsCodec.dispatch(new Object[]{lumaValue}, -1667075635, 1667075638, lumaValue)).intValue();
                int chromaOffset = chromaIndex << 1;
                // The odd byte of the pair is taken as u and the even byte as v, consistent with
                // pairs stored V first.
                int u = frameDecoder.data[frameSize + chromaOffset + 1] & 0xff;
                int v = frameDecoder.data[frameSize + chromaOffset] & 0xff;
                // Fixed-point YUV to RGB conversion
                int redValue = luma + v * 1436 / 1024 - 179;
                int greenValue = luma - 46549 * u / 131072 - 93604 * v / 131072 + 135;
                int blueValue = luma + u * 1814 / 1024 - 227;
                // Each channel goes through the same ArgsCodec call used for luma before Color.rgb
                // packs it.
                int red = ((Integer) ArgsCodec.dispatch(new Object[]{redValue}, -1667075635, 1667075638, redValue)).intValue();
                int green = ((Integer) ArgsCodec.dispatch(new Object[]{greenValue}, -1667075635, 1667075638, greenValue)).intValue();
                pixels[pixelIndex] = Color.rgb(red, green,
                        ((Integer) ArgsCodec.dispatch(new Object[]{blueValue}, -1667075635, 1667075638, blueValue)).intValue());
                dataIndex++;
                cursorB = (cursorA + 55) % 128;
                pixelIndex++;
            }
            // Luma rows are packed back to back with no padding, so the next row starts width
            // bytes later.
            rowOffset += frameDecoder.width;
            row++;
            cursorB = (cursorA + 57) % 128;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, frameDecoder.width, frameDecoder.height, Bitmap.Config.ARGB_8888);
        int check = cursorA + 55;
        cursorB = check % 128;
        if (check % 2 == 0) {
            int trap = 65 / 0;
        }
        return bitmap;
    }

    /**
     * Rearranges the interleaved chroma pairs into two separate quarter-size planes after an
     * unchanged copy of the luma bytes.
     */
    private static Object convertToPlanar(Object[] objArr) {
        int index = 0;
        byte[] source = (byte[]) objArr[0];
        int counter = cursorA + 19;
        cursorB = counter % 128;
        int lumaSize;
        int chromaSize;
        byte[] result;
        if (counter % 2 == 0) {
            lumaSize = (int) (source.length / 1.5);
            chromaSize = lumaSize << 2;
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 1, lumaSize);
            index = 1;
        } else {
            lumaSize = (int) (source.length / 1.5);
            // Each chroma plane is a quarter of the luma size, so a 640x480 frame gets two planes
            // of 76800 bytes.
            chromaSize = lumaSize / 4;
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, lumaSize);
        }
        // Splits the interleaved V/U pairs into a U plane followed by a V plane
        while (index < chromaSize) {
            cursorA = (cursorB + 109) % 128;
            // At index 0 the pair sits at lumaSize and lumaSize + 1; the second byte goes to the
            // plane right after luma and the first byte goes to the plane after that.
            int sourceIndex = lumaSize + index * 2;
            result[lumaSize + index + chromaSize] = source[sourceIndex];
            result[lumaSize + index] = source[sourceIndex + 1];
            index++;
            cursorA = (cursorB + 109) % 128;
        }
        int check = cursorA + 71;
        cursorB = check % 128;
        if (check % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Runs a cached reflective call with CodecType.AND1 before converting, so any exception from
     * that call stops the conversion and reaches the caller.
     */
    private static Object convertForCodec(Object[] objArr) {
        try {
            Integer cacheKey = 221543399;
            FrameDecoder frameDecoder = (FrameDecoder) objArr[0];
            int colorFormat = ((Number) objArr[1]).intValue();
            int counter = cursorB + 53;
            cursorA = counter % 128;
            if (counter % 2 != 0) {
                CodecType codecType = CodecType.AND1;
                try {
                    Object[] invokeArgs = {codecType};
                    Map map = ClassRegistry.methodCache;
                    // The method is looked up under a fixed key in the shared
                    // ClassRegistry.methodCache; on a miss the class is resolved, its static "new"
                    // method taking a CodecType is looked up and stored, so later calls skip
                    // resolution.
                    Object method = map.get(cacheKey);
                    if (method == null) {
                        int base = 35 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        method = ((Class) ClassRegistry.resolveClass(base,
                                (char) (29593 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                                181 - Gravity.getAbsoluteGravity(0, 0)))
                                .getMethod("new", CodecType.class);
                        map.put(cacheKey, method);
                    }
                    ((Method) method).invoke(null, invokeArgs);
                } catch (Throwable e) {
                    // Reflective invocation wraps the target's exception, so its cause is rethrown
                    // when present so that callers see the original error.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int trap = 27 / 0;
            } else {
                CodecType codecType = CodecType.AND1;
                try {
                    Object[] invokeArgs = {codecType};
                    Map map = ClassRegistry.methodCache;
                    Object method = map.get(cacheKey);
                    if (method == null) {
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        method = ((Class) ClassRegistry.resolveClass((convertQuartSecToDecDegrees > 0.0 ? 1
                                : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 35,
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 29593),
                                181 - (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                .getMethod("new", CodecType.class);
                        map.put(cacheKey, method);
                    }
                    ((Method) method).invoke(null, invokeArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // 19: YUV420 planar; 21 and 2130706688: YUV420 semi-planar
            if (colorFormat != 19) {
                // Any other format is rejected; for example, 20 produces "Unsupported codec format
                // 20".
                if (colorFormat != 21 && colorFormat != 2130706688) {
                    throw new IllegalArgumentException("Unsupported codec format ".concat(String.valueOf(colorFormat)));
                }
                // Both semi-planar formats keep the interleaved layout and only get the pair swap
                // (sum 5).
                byte[] result = (byte[]) dispatch(new Object[]{frameDecoder.data}, 1286389871, -1286389866,
                        (int) System.currentTimeMillis());
                int check = cursorB + 31;
                cursorA = check % 128;
                if (check % 2 != 0) {
                    int trap = 83 / 0;
                }
                return result;
            }
            // Format 19 gets the split into separate planes (sum 2).
            byte[] result = (byte[]) dispatch(new Object[]{frameDecoder.data}, 1919566933, -1919566931,
                    (int) System.currentTimeMillis());
            cursorB = (cursorA + 25) % 128;
            return result;
        } catch (Throwable thrown) {
            // Lets checked throwables from the reflective call leave this method unchanged without
            // being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable is thrown as is; the method
     * never returns, and its return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
