package app.nfc.passport

import android.graphics.Color
import emrtd.sim.SimulatedDocument
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chip face images decode to bitmaps: JPEG 2000 through the JJ2000 decoder, JPEG through BitmapFactory. */
@RunWith(RobolectricTestRunner::class)
class ImageDecoderTest {

    @Test
    fun decodesJpeg2000AndJpegFaces() {
        val jp2 = ImageDecoder.decodeImage(ByteArrayInputStream(SimulatedDocument.makeJpeg2000Face()), "image/jp2")
        assertNotNull(jp2)
        assertEquals(120, jp2!!.width)
        assertEquals(160, jp2.height)
        // The made face has a (200, 210, 230) background; JPEG 2000 at 2 bits a pixel keeps it within a few steps.
        val corner = jp2.getPixel(4, 4)
        assertTrue(Math.abs(Color.red(corner) - 200) < 12 && Math.abs(Color.blue(corner) - 230) < 12)

        val jpeg = ImageDecoder.decodeImage(ByteArrayInputStream(SimulatedDocument.makeJpegFace()), "image/jpeg")
        assertEquals(120, jpeg!!.width)
        assertEquals(160, jpeg.height)
    }
}
