package nl.galtatia.ocr.engine.mrz

import android.graphics.Bitmap

import androidx.annotation.Keep

/**
 * The lines of a machine readable zone, and the image they were read from, if any.
 */
@Keep
interface MachineReadableZone {

    val lines: Array<String>

    val lineCount: Int

    val lineWidth: Int

    /**
     * Crops [w] characters from column [x] on [h] lines from line [y] out of the image; null when
     * the zone carries no image or the range lies outside it.
     */
    fun getCrop(x: Int, y: Int, w: Int, h: Int): Bitmap?

    fun getVIZImage(): Bitmap?

    fun getMRZBitmap(): Bitmap?
}
