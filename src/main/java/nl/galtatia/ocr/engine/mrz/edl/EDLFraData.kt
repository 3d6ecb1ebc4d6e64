package nl.galtatia.ocr.engine.mrz.edl

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * The data on an EDLFra.
 *
 * @param machineReadableZone The MRZ to initialise this EDL.
 * @constructor Creates new EDLFraData.
 */
@Keep
class EDLFraData(machineReadableZone: MachineReadableZone) : EDLData(machineReadableZone) {

    /**
     * Returns the issuing country of the EDL.
     */
    val issuingCountry: String
        get() = getField(ISSUING_COUNTRY)

    val issuingCountryBitmap: Bitmap?
        get() = getBitmapFromField(ISSUING_COUNTRY)

    /**
     * Returns the document number of the EDL.
     */
    val documentNumber: String
        get() = getField(DOCUMENT_NUMBER)

    val documentNumberBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_NUMBER)

    private val compositeInput1: String
        get() = getField(COMPOSITE_INPUT_1)

    val compositeCheckDigit1: String
        get() = getField(COMPOSITE_CHECK_DIGIT_1)

    val compositeCheckDigit1Bitmap: Bitmap?
        get() = getBitmapFromField(COMPOSITE_CHECK_DIGIT_1)

    /**
     * Returns the date of expiry of the EDL.
     */
    val dateOfExpiry: String
        get() = getField(DATE_OF_EXPIRY)

    val dateOfExpiryBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY)

    /**
     * Returns the last name of the EDL.
     */
    val lastName: String
        get() = getField(LAST_NAME).replace('<', ' ').trim()

    val lastNameBitmap: Bitmap?
        get() = getBitmapFromField(LAST_NAME)

    /**
     * Checks if the check digit of the composite input is correct.
     *
     * @return True if the check digit of the composite input was calculated correctly. False
     * if not.
     */
    fun isCompositeCheckDigit1Correct(): Boolean {
        return isCorrectCheckDigit(compositeInput1, compositeCheckDigit1)
    }

    companion object {

        /**
         * These fields re-slice the same line as EDLData. Columns 2-28 here cover what the parent
         * exposes as discretionary data.
         */
        private val ISSUING_COUNTRY = MRZField(0, 2, 3)
        private val DOCUMENT_NUMBER = MRZField(0, 5, 9)
        /**
         * This check covers columns 0-13: document code, issuing country and document number. It
         * is separate from the inherited composite check over columns 0-28.
         */
        private val COMPOSITE_INPUT_1 = MRZField(0, 0, 14)
        private val COMPOSITE_CHECK_DIGIT_1 = MRZField(0, 14, 1)
        /**
         * 15 + 6 + 8 = 29, so the last name ends right before the inherited composite check digit
         * in column 29.
         */
        private val DATE_OF_EXPIRY = MRZField(0, 15, 6)
        private val LAST_NAME = MRZField(0, 21, 8)
    }
}
