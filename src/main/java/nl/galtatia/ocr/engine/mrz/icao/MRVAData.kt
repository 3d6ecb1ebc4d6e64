package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * The data on an MRVA.
 *
 * @param machineReadableZone The MRZ to initialise this MRVA.
 * @constructor Creates a new MRVAData.
 */
@Keep
class MRVAData(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {

    override val documentCode: String
        get() = getField(DOCUMENT_CODE)

    override val documentCodeBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_CODE)

    override val issuingCountry: String
        get() = getField(ISSUING_COUNTRY)

    override val issuingCountryBitmap: Bitmap?
        get() = getBitmapFromField(ISSUING_COUNTRY)

    override val name: String
        get() = getField(NAME)

    override val nameBitmap: Bitmap?
        get() = getBitmapFromField(NAME)

    /**
     * Splits the combined name field. Index 0 is taken as the last name and index 1 as the first
     * name.
     */
    override val lastName: String
        get() = getName(name, 0)

    /**
     * The bitmap for one name part is cut out of the NAME field region using the same part index
     * as the text.
     */
    override val lastNameBitmap: Bitmap?
        get() = getNameBitmap(0, NAME)

    override val firstName: String
        get() = getName(name, 1)

    override val firstNameBitmap: Bitmap?
        get() = getNameBitmap(1, NAME)

    override val documentNumber: String
        get() = getField(DOCUMENT_NUMBER)

    override val documentNumberBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_NUMBER)

    override val nationality: String
        get() = getField(NATIONALITY)

    override val nationalityBitmap: Bitmap?
        get() = getBitmapFromField(NATIONALITY)

    override val dateOfBirth: String
        get() = getField(DATE_OF_BIRTH)

    override val dateOfBirthBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH)

    override val gender: String
        get() = getField(GENDER)

    override val genderBitmap: Bitmap?
        get() = getBitmapFromField(GENDER)

    override val dateOfExpiry: String
        get() = getField(DATE_OF_EXPIRY)

    override val dateOfExpiryBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY)

    override val optionalData: String
        get() = getField(OPTIONAL_DATA)

    override val optionalDataBitmap: Bitmap?
        get() = getBitmapFromField(OPTIONAL_DATA)

    override val dateOfBirthCheckDigit: String
        get() = getField(DATE_OF_BIRTH_CHECK_DIGIT)

    override val dateOfBirthCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT)

    override val dateOfExpiryCheckDigit: String
        get() = getField(DATE_OF_EXPIRY_CHECK_DIGIT)

    override val dateOfExpiryCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT)

    override val documentNumberCheckDigit: String
        get() = getField(DOCUMENT_NUMBER_CHECK_DIGIT)

    override val documentNumberCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)

    /**
     * Checks if the date of birth check digit is correct.
     *
     * @return True if the date of birth check digit was calculated correctly. False if not.
     */
    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        // Each check covers only its own field. No composite check is defined for this format.
        return isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)
    }

    /**
     * Checks if the date of expiry check digit is correct.
     *
     * @return True if the date of expiry check digit was calculated correctly. False if not.
     */
    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)
    }

    /**
     * Checks if the document number check digit is correct.
     *
     * @return True if the document number check digit was calculated correctly. False if not.
     */
    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
    }

    companion object {

        /**
         * Fields are (line, start, length) on two 44-character lines. Line 1 is laid out
         * contiguously: number 0-8, check 9, nationality 10-12, birth 13-18, check 19, gender 20,
         * expiry 21-26, check 27, optional 28-43.
         */
        private val DOCUMENT_CODE = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY = MRZField(0, 2, 3)
        /**
         * The name takes the rest of line 0: 5 + 39 = 44, the full line width.
         */
        private val NAME = MRZField(0, 5, 39)
        private val DOCUMENT_NUMBER = MRZField(1, 0, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT = MRZField(1, 9, 1)
        private val NATIONALITY = MRZField(1, 10, 3)
        private val DATE_OF_BIRTH = MRZField(1, 13, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT = MRZField(1, 19, 1)
        private val GENDER = MRZField(1, 20, 1)
        private val DATE_OF_EXPIRY = MRZField(1, 21, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT = MRZField(1, 27, 1)
        /**
         * 28 + 16 = 44, so optional data ends exactly at the line width. Unlike the check-digit
         * fields, it has no check digit of its own in this class.
         */
        private val OPTIONAL_DATA = MRZField(1, 28, 16)
    }
}
