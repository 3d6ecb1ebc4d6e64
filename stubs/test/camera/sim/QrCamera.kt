package camera.sim

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.ByteBuffer

/**
 * Stand-in for the back camera (a device) the QR scan reads: it draws a QR code holding the run's
 * text (a ready code, or a link carrying one) on a grey 640x480 frame, as YUV_420_888, and hands
 * the frames to the scanner's own frame callback, the analyzer CameraX would call.
 */
object QrCamera {
    private const val WIDTH = 640
    private const val HEIGHT = 480

    /**
     * Shows [text] as a QR code to [frameProcessor] (the scanner's analysis callback) in three frames, upright,
     * upside down and a quarter turned, as a camera goes on sending frames while the phone turns: ZXing's detector
     * misses about one code in a hundred in one perfect frame (a finder pattern taken from the data), both of the
     * first two about one in ten thousand, and the run's text changes with the backend's port and the code's expiry.
     */
    fun show(text: String, frameProcessor: ImageAnalysis.Analyzer) {
        frameProcessor.analyze(frame(text))
        frameProcessor.analyze(frame(text, quarterTurns = 2))
        frameProcessor.analyze(frame(text, quarterTurns = 1))
    }

    /** [text]'s code turned [quarterTurns] quarters anticlockwise. */
    fun frame(text: String, quarterTurns: Int = 0): ImageProxy {
        val luma = ByteArray(WIDTH * HEIGHT) { 0x80.toByte() }
        val size = 400
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val left = (WIDTH - size) / 2
        val top = (HEIGHT - size) / 2
        for (y in 0 until size) {
            for (x in 0 until size) {
                val dark = when (quarterTurns) {
                    1 -> code[size - 1 - y, x]
                    2 -> code[size - 1 - x, size - 1 - y]
                    else -> code[x, y]
                }
                luma[(top + y) * WIDTH + left + x] = if (dark) 0x10 else 0xF0.toByte()
            }
        }
        val chroma = ByteArray(WIDTH * HEIGHT / 4) { 0x80.toByte() }
        return Frame(listOf(Plane(luma, WIDTH, 1), Plane(chroma, WIDTH / 2, 1), Plane(chroma.copyOf(), WIDTH / 2, 1)))
    }

    private class Plane(private val bytes: ByteArray, private val rowStride: Int, private val pixelStride: Int) :
        ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = pixelStride
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
    }

    private class Frame(private val planes: List<Plane>) : ImageProxy {
        private var crop = Rect(0, 0, WIDTH, HEIGHT)
        private val info = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = System.nanoTime()
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }

        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) {
            crop = rect ?: Rect(0, 0, WIDTH, HEIGHT)
        }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = HEIGHT
        override fun getWidth() = WIDTH
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = planes.toTypedArray()
        override fun getImageInfo() = info
        override fun getImage(): Image? = null
    }
}
