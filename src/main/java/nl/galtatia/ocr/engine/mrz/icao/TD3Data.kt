/*
 * Reads the fields of a two-line, 44-character machine readable zone from fixed positions and
 * checks their check digits. Each property reads the zone again through the inherited getField and
 * getBitmapFromField on every access. Every text value has a nullable bitmap beside it. Unlike
 * TD2Data, the document number is a plain nine-character field. The optional data has its own
 * check digit, which also feeds the composite check.
 */
package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class TD3Data(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {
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
     * Both name parts come from the same name string, index 1 here and 0 for lastName. The bitmap
     * getters use the same indexes, so each image matches its text.
     */
    override val firstName: String
        get() = getName(name, 1)
    override val firstNameBitmap: Bitmap?
        get() = getNameBitmap(1, NAME)
    override val lastName: String
        get() = getName(name, 0)
    override val lastNameBitmap: Bitmap?
        get() = getNameBitmap(0, NAME)
    /**
     * Taken straight from its nine-character slot, and no extension into the optional data is
     * handled.
     */
    override val documentNumber: String
        get() = getField(DOCUMENT_NUMBER)
    override val documentNumberBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_NUMBER)
    override val documentNumberCheckDigit: String
        get() = getField(DOCUMENT_NUMBER_CHECK_DIGIT)
    override val documentNumberCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)
    override val nationality: String
        get() = getField(NATIONALITY)
    override val nationalityBitmap: Bitmap?
        get() = getBitmapFromField(NATIONALITY)
    override val dateOfBirth: String
        get() = getField(DATE_OF_BIRTH)
    override val dateOfBirthBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH)
    override val dateOfBirthCheckDigit: String
        get() = getField(DATE_OF_BIRTH_CHECK_DIGIT)
    override val dateOfBirthCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT)
    override val gender: String
        get() = getField(GENDER)
    override val genderBitmap: Bitmap?
        get() = getBitmapFromField(GENDER)
    override val dateOfExpiry: String
        get() = getField(DATE_OF_EXPIRY)
    override val dateOfExpiryBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY)
    override val dateOfExpiryCheckDigit: String
        get() = getField(DATE_OF_EXPIRY_CHECK_DIGIT)
    override val dateOfExpiryCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT)
    override val optionalData: String
        get() = getField(OPTIONAL_DATA)
    override val optionalDataBitmap: Bitmap?
        get() = getBitmapFromField(OPTIONAL_DATA)
    val compositeCheckDigit: String
        get() = getField(COMPOSITE_CHECK_DIGIT)
    val compositeCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(COMPOSITE_CHECK_DIGIT)
    val optionalDataCheckDigit: String
        get() = getField(OPTIONAL_DATA_CHECK_DIGIT)
    val optionalDataCheckDigitBitmap: Bitmap?
        get() = getBitmapFromField(OPTIONAL_DATA_CHECK_DIGIT)

    /**
     * Rebuilds the composite string on each call, so every field getter parses the zone again.
     */
    fun isCompositeCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getCompositeInput(), compositeCheckDigit)
    }

    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
    }

    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)
    }

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)
    }

    /**
     * Passes the current optional data and its check digit to the private overload.
     */
    fun isOptionalDataCheckDigitCorrect(): Boolean {
        return isOptionalDataCheckDigitCorrect(optionalData, optionalDataCheckDigit)
    }

    /**
     * Accepts a matching check digit first. Otherwise it accepts only optional data made entirely
     * of '<' with a digit of '0' or '<'. For example, fourteen '<' with digit '<' passes, while
     * any other character in the data returns false at once. An empty string skips the loop and
     * depends on the digit test alone.
     */
    private fun isOptionalDataCheckDigitCorrect(
        optionalData: String,
        optionalDataCheckDigit: String
    ): Boolean {
        if (isCorrectCheckDigit(optionalData, optionalDataCheckDigit)) return true
        for (i in optionalData.indices) {
            if (optionalData[i] != '<') {
                return false
            }
        }
        return "0" == optionalDataCheckDigit || "<" == optionalDataCheckDigit
    }

    private fun getCompositeInput(): String {
        return (documentNumber
                + documentNumberCheckDigit
                + dateOfBirth
                + dateOfBirthCheckDigit
                + dateOfExpiry
                + dateOfExpiryCheckDigit
                + optionalData
                + optionalDataCheckDigit)
    }

    companion object {
        private val DOCUMENT_CODE = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY = MRZField(0, 2, 3)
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
         * Fourteen characters at columns 28 to 41, checked by the digit in column 42.
         */
        private val OPTIONAL_DATA = MRZField(1, 28, 14)
        private val OPTIONAL_DATA_CHECK_DIGIT = MRZField(1, 42, 1)
        private val COMPOSITE_CHECK_DIGIT = MRZField(1, 43, 1)
    }
}
