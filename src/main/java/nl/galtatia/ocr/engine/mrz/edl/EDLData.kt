package nl.galtatia.ocr.engine.mrz.edl

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * The data on an EDL.
 *
 * @param machineReadableZone The MRZ to initialise this EDL.
 * @constructor Creates new EDLData.
 */
@Keep
open class EDLData(machineReadableZone: MachineReadableZone) : MRZData(machineReadableZone) {

    /**
     * Returns the document code of the EDL.
     */
    val documentCode: String
        get() = getField(DOCUMENT_CODE)

    val documentCodeBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_CODE)

    val configuration: String
        get() = getField(CONFIGURATION)

    val configurationBitmap: Bitmap?
        get() = getBitmapFromField(CONFIGURATION)

    val discretionaryData: String
        get() = getField(DISCRETIONARY_DATA)

    val discretionaryDataBitmap: Bitmap?
        get() = getBitmapFromField(DISCRETIONARY_DATA)

    private val compositeInput: String
        get() = getField(COMPOSITE_INPUT)

    val compositeCheckDigit: String
        get() = getField(COMPOSITE_CHECK_DIGIT)

    val compositeCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(COMPOSITE_CHECK_DIGIT)

    /**
     * Checks if the check digit of the composite input is correct.
     *
     * @return True if the check digit of the composite input was calculated correctly. False
     * if not.
     */
    fun isCompositeCheckDigitCorrect(): Boolean {
        // Checks the whole first 29 characters, not a single field.
        return isCorrectCheckDigit(compositeInput, compositeCheckDigit)
    }

    companion object {

        /**
         * Fields are (line, start, length). The document code spans columns 0-1 and overlaps
         * CONFIGURATION at column 1.
         */
        private val DOCUMENT_CODE = MRZField(0, 0, 2)
        private val CONFIGURATION = MRZField(0, 1, 1)
        private val DISCRETIONARY_DATA = MRZField(0, 2, 27)
        /**
         * The composite check covers every column before the check digit, 0-28, so it includes all
         * the fields above.
         */
        private val COMPOSITE_INPUT = MRZField(0, 0, 29)
        /**
         * The last column of the 30-wide line; 29 + 1 = 30 matches the width EDLDataFactory
         * requires.
         */
        private val COMPOSITE_CHECK_DIGIT = MRZField(0, 29, 1)
    }
}
