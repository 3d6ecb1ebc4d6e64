/*
 * Reads the fields of a two-line, 36-character machine readable zone from fixed positions and
 * checks their check digits. Every property is a getter that reads the zone again through the
 * inherited getField and getBitmapFromField on each access, so nothing is cached. Each text value
 * has a nullable bitmap beside it. The document number may run past its nine-character slot into
 * the optional data. The number, its check digit, their bitmaps and the composite input all handle
 * that case by comparing the parsed number's length with the nine-character field.
 */
package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class TD2Data(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {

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
     * getters pass the same indexes with the NAME field, so each image matches its text part.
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
     * Parsed from the number slot, its check-digit slot and the optional data together, so the
     * result can be longer than nine characters when the number continues into the optional data.
     */
    override val documentNumber: String
        get() = parseDocumentNumber(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
    /**
     * A parsed number longer than the nine-character field, say twelve characters, continued into
     * the optional data, so the image is taken across both fields. Otherwise it is the plain
     * number field.
     */
    override val documentNumberBitmap: Bitmap?
        get() = if (documentNumber.length > DOCUMENT_NUMBER.length) getExtendedDocumentNumberBitmap(DOCUMENT_NUMBER, OPTIONAL_DATA) else getBitmapFromField(
            DOCUMENT_NUMBER
        )
    /**
     * Derived from both the check-digit slot and the optional data, the same inputs documentNumber
     * is parsed from.
     */
    override val documentNumberCheckDigit: String
        get() = parseDocumentNumberCheckDigit(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA)
    /**
     * Uses the same length test as documentNumberBitmap. The extended image is built from all
     * three fields.
     */
    override val documentNumberCheckDigitBitmap: Bitmap?
        get() = if (documentNumber.length > DOCUMENT_NUMBER.length) getExtendedDocumentNumberCheckDigitBitmap(
            DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA
        ) else getBitmapFromField(
            DOCUMENT_NUMBER_CHECK_DIGIT
        )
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
    fun getCompositeCheckDigitBitmap(): Bitmap? {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT)
    }

    /**
     * Builds the composite input again on each call, so every getter it uses parses the zone
     * again.
     */
    fun isCompositeCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getCompositeInput(), compositeCheckDigit)
    }

    /**
     * Checks the parsed number, which may be longer than nine characters, rather than the raw
     * slot.
     */
    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
    }

    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)
    }

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)
    }

    private fun getCompositeInput(): String {
        val input = StringBuilder()
        if (documentNumber.length > DOCUMENT_NUMBER.length) {
            val documentNumberSubstring = documentNumber.substring(0, DOCUMENT_NUMBER.length)
            input.append(documentNumberSubstring).append("<")
        } else {
            input.append(documentNumber).append(documentNumberCheckDigit)
        }
        return input.append(dateOfBirth).append(dateOfBirthCheckDigit).append(dateOfExpiry)
            .append(dateOfExpiryCheckDigit).append(optionalData).toString()
    }

    /**
     * Each field is given as line index, start column and length. The fields run end to end, so
     * both lines cover exactly 36 columns, the width TD2DataFactory requires.
     */
    companion object {
        private val DOCUMENT_CODE = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY = MRZField(0, 2, 3)
        private val NAME = MRZField(0, 5, 31)
        private val DOCUMENT_NUMBER = MRZField(1, 0, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT = MRZField(1, 9, 1)
        private val NATIONALITY = MRZField(1, 10, 3)
        private val DATE_OF_BIRTH = MRZField(1, 13, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT = MRZField(1, 19, 1)
        private val GENDER = MRZField(1, 20, 1)
        private val DATE_OF_EXPIRY = MRZField(1, 21, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT = MRZField(1, 27, 1)
        /**
         * Seven characters at columns 28 to 34. parseDocumentNumber also reads this field for an
         * extended number.
         */
        private val OPTIONAL_DATA = MRZField(1, 28, 7)
        private val COMPOSITE_CHECK_DIGIT = MRZField(1, 35, 1)
    }
}
