package nl.galtatia.ocr.engine.mrz

import androidx.annotation.Keep

/**
 * A field of a machine readable zone: [length] characters from column [offset] of line [line],
 * all zero-based.
 */
@Keep
data class MRZField(val line: Int, val offset: Int, val length: Int)
