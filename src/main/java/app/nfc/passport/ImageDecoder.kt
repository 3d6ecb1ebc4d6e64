/*
 * Turns image bytes into an Android Bitmap, trying the decoder picked by MIME type first, then the
 * platform decoder, then the JPEG 2000 decoder, and returning the first non-null result.
 */
package app.nfc.passport

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.InputStream
import org.jmrtd.jj2000.JJ2000Decoder

object ImageDecoder {

    private fun getJpg2000Bitmap(inputStream: InputStream): Bitmap? {
        return try {
            JJ2000Decoder.decode(inputStream).toAndroidBitmap()
        } catch (e: Exception) {
            // Errors become null so decodeImage moves on to its next decoder instead of failing.
            Log.e("ImageUtils", "Caught during J2K decode", e)
            null
        }
    }

    private fun decodeByMimeType(inputStream: InputStream, mimeType: String?): Bitmap? {
        return when {
            "image/jp2".equals(mimeType, ignoreCase = true) -> getJpg2000Bitmap(inputStream)
            "image/jpeg2000".equals(mimeType, ignoreCase = true) -> getJpg2000Bitmap(inputStream)
            else -> getJpgBitmap(inputStream)
        }
    }

    private fun org.jmrtd.jj2000.Bitmap.toAndroidBitmap(): Bitmap {
        // Reads pixels row by row with a stride equal to width, so the array must hold width times
        // height packed ARGB values.
        return Bitmap.createBitmap(
            this.pixels,
            0,
            this.width,
            this.width,
            this.height,
            Bitmap.Config.ARGB_8888
        )
    }

    private fun getJpgBitmap(inputStream: InputStream): Bitmap? {
        return BitmapFactory.decodeStream(inputStream)
    }

    fun decodeImage(inputStream: InputStream, mimeType: String): Bitmap? {
        // The bytes are buffered once so each decoder gets a fresh stream from the start; a stream
        // one decoder has consumed would leave nothing for the next.
        val imageBytes = inputStream.readBytes()
        val allDecoders = listOf(
            { it: InputStream -> decodeByMimeType(it, mimeType) },
            ::getJpgBitmap,
            ::getJpg2000Bitmap
        )
        allDecoders.forEach {
            val bitmap = it(ByteArrayInputStream(imageBytes))
            if (bitmap != null) {
                return bitmap
            }
        }
        return null
    }
}
