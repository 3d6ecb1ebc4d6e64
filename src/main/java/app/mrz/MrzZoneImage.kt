/*
 * Represents a machine readable zone as its text lines and cuts pieces of the captured image out
 * by the character boxes. A block of cells given in columns and lines maps to the union of its
 * boxes, which is shifted up by verticalOffset and cropped from vizBitmap; getMRZBitmap does this
 * for the whole zone.
 */
package app.mrz

import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * A machine readable zone with the character boxes used to crop it from the VIZ image.
 */
internal class MrzZoneImage(
    override val lines: Array<String>,
    private val charRects: List<List<Rect>>?,
    val vizBitmap: Bitmap?,
    private val verticalOffset: Int,
    val vizScores: Array<FloatArray>
) : MachineReadableZone {

    /**
     * Splits a newline-separated MRZ, so two 44-character lines give lineCount 2 and lineWidth 44.
     */
    constructor(
        mrz: String,
        charRects: List<List<Rect>>?,
        vizBitmap: Bitmap?,
        verticalOffset: Int,
        scores: Array<FloatArray>
    ) : this(mrz.split("\n").toTypedArray(), charRects, vizBitmap, verticalOffset, scores)

    override fun getVIZImage(): Bitmap? = vizBitmap

    override fun getMRZBitmap(): Bitmap? = this.cropWholeZone()

    fun cropWholeZone(): Bitmap? {
        return this.getCrop(0, 0, this.lineWidth, this.lineCount)
    }

    override fun getCrop(x: Int, y: Int, w: Int, h: Int): Bitmap? {
        // x and w count columns and y and h count lines, checked against lineWidth and lineCount.
        if ((x < 0) || (y < 0) || (x + w > this.lineWidth) || (y + h > this.lineCount)) {
            // Out of bounds
            return null
        }
        if (this.vizBitmap == null) {
            // No bitmap saved for this MRZ
            return null
        }
        // With charRects null the bounds keep their start values and no crop is returned.
        var minX = Int.MAX_VALUE
        var maxX = 0
        var minY = Int.MAX_VALUE
        var maxY = 0
        for (j in y until y + h) {
            for (i in x until x + w) {
                if (this.charRects != null) {
                    val r = this.charRects[j][i]
                    minX = min(minX, r.left)
                    maxX = max(maxX, r.right)
                    minY = min(minY, r.top)
                    maxY = max(maxY, r.bottom)
                }
            }
        }
        if ((maxX <= minX) || (maxY <= minY)) {
            return null
        }
        // Only the y range is moved by verticalOffset; an empty union box was rejected above, so
        // width and height are positive.
        return Bitmap.createBitmap(this.vizBitmap, minX, minY - verticalOffset, maxX - minX, maxY - minY)
    }

    override val lineCount: Int get() = this.lines.size

    override val lineWidth: Int get() = this.lines[0].length
}
