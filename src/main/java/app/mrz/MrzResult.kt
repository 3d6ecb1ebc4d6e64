package app.mrz

import android.graphics.Bitmap
import android.graphics.Rect
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * The OCR result for one MRZ candidate
 */
internal class MrzResult(
    private val machineReadableZoneString: String,
    zoneRect: Rect?,
    characters: List<List<Rect>>,
    verticalOffset: Int,
    ocrModelVersion: String,
    ocrScores: Array<FloatArray>
) {
    /**
     * List of characters rect, row by row.
     */
    val characters: List<List<Rect>>
    private val verticalOffset: Int
    val ocrModelVersion: String
    private val ocrScores: Array<FloatArray>

    /**
     * The MRZ location, if known.
     */
    val zoneRect: Rect?

    /**
     * Add information required to build a MachineReadableZone.
     */
    fun withBitmap(vizBitmap: Bitmap?): MrzZoneImage {
        // Both builders share the same strings and rects; only the VIZ bitmap differs, and
        // toMachineReadableZone leaves it null so crops give null.
        return MrzZoneImage(
            this.machineReadableZoneString, this.characters,
            vizBitmap, this.verticalOffset, this.ocrScores
        )
    }

    fun toMachineReadableZone(): MachineReadableZone {
        return MrzZoneImage(
            this.machineReadableZoneString, this.characters,
            null, this.verticalOffset, this.ocrScores
        )
    }

    init {
        this.zoneRect = zoneRect
        this.characters = characters
        this.verticalOffset = verticalOffset
        this.ocrModelVersion = ocrModelVersion
        this.ocrScores = ocrScores
    }
}
