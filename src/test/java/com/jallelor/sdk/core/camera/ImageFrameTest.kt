package com.jallelor.sdk.core.camera

import android.graphics.Color
import android.util.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Camera2 frame (J6's capture on a device whose camera isn't LEGACY): the copy of a landscape
 * YUV image keeps its width and height, so its sampled bitmap is the image's, rows as rows; and the
 * preview size chosen for a camera none of whose sizes is large enough is none.
 */
@RunWith(RobolectricTestRunner::class)
class ImageFrameTest {

    @Test
    fun aLandscapeImageKeepsItsSize() {
        // 640x480, the left half white and the right half black, grey chroma
        val luma = ByteArray(640 * 480) { if (it % 640 < 320) 0xEB.toByte() else 0x10 }
        val chroma = ByteArray(320 * 240) { 0x80.toByte() }
        val reader = object : PlaneReader {
            override fun getPixelStride(plane: PlaneReader.PlaneId) = 1
            override fun getRowStride(plane: PlaneReader.PlaneId) = if (plane == PlaneReader.PlaneId.Y) 640 else 320
            override fun getHeight() = 480
            override fun getWidth() = 640
            override fun readByte(plane: PlaneReader.PlaneId, index: Int) =
                if (plane == PlaneReader.PlaneId.Y) luma[index] else chroma[index]
            override fun readBytes(plane: PlaneReader.PlaneId, bufferIndex: Int, array: ByteArray, arrayIndex: Int, length: Int) =
                System.arraycopy(if (plane == PlaneReader.PlaneId.Y) luma else chroma, bufferIndex, array, arrayIndex, length)
        }
        val frame = ImageFrame::class.java.getDeclaredConstructor(PlaneReader::class.java)
            .apply { isAccessible = true }.newInstance(reader)

        val bitmap = frame.getBitmap(4)
        assertEquals(160, bitmap.width)
        assertEquals(120, bitmap.height)
        assertTrue(Color.red(bitmap.getPixel(10, 60)) > 200)
        assertTrue(Color.red(bitmap.getPixel(150, 60)) < 50)
    }

    @Test
    fun noPreviewSizeFitsACameraWhoseSizesAreAllTooSmall() {
        assertNull(PreviewSizeSelector().chooseBestSize(0.7f, 640, 480, listOf(Size(320, 240))))
    }
}
