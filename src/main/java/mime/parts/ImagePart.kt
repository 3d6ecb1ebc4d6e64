package mime.parts

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import org.jmrtd.jj2000.JJ2000Decoder

class ImagePart(headers: Map<String, List<String>>, inputStream: InputStream) : MimePart(headers) {
    val bitmap : Bitmap?

    companion object {
        // Log tag only; it differs from the class name.
        private const val TAG = "BitmapResponsePart"
    }

    /**
     * For JPEG 2000 types the JJ2000 decoder is tried first, otherwise BitmapFactory.
     */
    private fun getBitmapBasedOnMimetype(stream: InputStream) : Bitmap? {
        val mimeType = contentType
        return when {
            "image/jp2".equals(mimeType, ignoreCase = true) -> getJpg2000Bitmap(stream)
            "image/jpeg2000".equals(mimeType, ignoreCase = true) -> getJpg2000Bitmap(stream)
            else -> getJpgBitmap(stream)
        }
    }

    private fun toAndroidBitmap(bitmap : org.jmrtd.jj2000.Bitmap) : android.graphics.Bitmap {
        return android.graphics.Bitmap.createBitmap(bitmap.pixels, 0, bitmap.width, bitmap.width, bitmap.height, android.graphics.Bitmap.Config.ARGB_8888)
    }


    private fun getJpg2000Bitmap(stream: InputStream) : Bitmap? {
        // Decode failures are logged and turned into null so the next decoder can be tried.
        try {
            return toAndroidBitmap(JJ2000Decoder.decode(stream))
        }
        catch (e: Exception) {
            Log.e(TAG, "Caught during J2K decode", e)
        }
        return null
    }

    private fun getJpgBitmap(stream: InputStream): Bitmap? {
        // Returns null rather than throwing when the data is not a supported format.
        return BitmapFactory.decodeStream(stream)
    }

    // Reads the entire stream into a byte array (consumes the whole stream)
    private fun InputStream.readAllBytesCompat(): ByteArray = ByteArrayOutputStream().use { output ->
        copyTo(output)
        output.toByteArray()
    }

    /**
     * Decoders run in order until one returns non-null; if all fail, bitmap stays null.
     */
    init {
        // we will try a series of decoders and pick the first one that works
        val decoders = arrayOf(
            this::getBitmapBasedOnMimetype,
            this::getJpgBitmap,
            this::getJpg2000Bitmap
        )

        // read the whole stream into a byte array
        val allContent = ByteArrayInputStream(inputStream.readAllBytesCompat())

        // remember the first possible position so that the decoders can rewind the stream
        allContent.mark(0)

        var bitmap : Bitmap? = null

        decoders.forEach({ decoder ->
            if (bitmap == null) {
                // Rewinds to the first byte so a failed decoder's partial reads do not affect the
                // next one.
                allContent.reset()
                bitmap = decoder(allContent)
            }
        })

        this.bitmap = bitmap
    }
}
