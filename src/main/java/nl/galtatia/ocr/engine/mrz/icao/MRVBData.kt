/*
 * Reads the fields of a two-line, 36-character zone into the accessor properties inherited from
 * TDData. Every text property calls getField and every bitmap property calls getBitmapFromField
 * with one of the fixed MRZField positions in the companion object. Nothing is cached, so each
 * access reads again from the MachineReadableZone passed to the constructor. First and last name
 * are not separate positions: both are split out of the single NAME field. The three check methods
 * pair a field with its check digit and pass both to isCorrectCheckDigit.
 */
package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class MRVBData(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {

    override val dateOfBirth: String get() {
        return getField(DATE_OF_BIRTH)
    }

    override val dateOfBirthBitmap: Bitmap? get() {
        return getBitmapFromField(DATE_OF_BIRTH)
    }

    override val dateOfBirthCheckDigit: String get() {
        return getField(DATE_OF_BIRTH_CHECK_DIGIT)
    }

    override val dateOfBirthCheckDigitBitmap: Bitmap? get() {
        return getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT)
    }

    override val dateOfExpiry: String get() {
        return getField(DATE_OF_EXPIRY)
    }

    override val dateOfExpiryBitmap: Bitmap? get() {
        return getBitmapFromField(DATE_OF_EXPIRY)
    }

    override val dateOfExpiryCheckDigit: String get() {
        return getField(DATE_OF_EXPIRY_CHECK_DIGIT)
    }

    override val dateOfExpiryCheckDigitBitmap: Bitmap? get() {
        return getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT)
    }

    override val documentCode: String get() {
        return getField(DOCUMENT_CODE)
    }

    override val documentCodeBitmap: Bitmap? get() {
        return getBitmapFromField(DOCUMENT_CODE)
    }

    override val documentNumber: String get() {
        return getField(DOCUMENT_NUMBER)
    }

    override val documentNumberBitmap: Bitmap? get() {
        return getBitmapFromField(DOCUMENT_NUMBER)
    }

    override val documentNumberCheckDigit: String get() {
        return getField(DOCUMENT_NUMBER_CHECK_DIGIT)
    }

    override val documentNumberCheckDigitBitmap: Bitmap? get() {
        return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)
    }

    /**
     * Index 1 picks the second part that getName derives from the full name string; lastName uses
     * index 0 of the same string.
     */
    override val firstName: String get() {
        return getName(name, 1)
    }

    override val firstNameBitmap: Bitmap? get() {
        // The bitmap counterpart takes the same part index and the NAME position, so text and
        // image select the same part.
        return getNameBitmap(1, NAME)
    }

    override val gender: String get() {
        return getField(GENDER)
    }

    override val genderBitmap: Bitmap? get() {
        return getBitmapFromField(GENDER)
    }

    override val issuingCountry: String get() {
        return getField(ISSUING_COUNTRY)
    }

    override val issuingCountryBitmap: Bitmap? get() {
        return getBitmapFromField(ISSUING_COUNTRY)
    }

    override val lastName: String get() {
        return getName(name, 0)
    }

    override val lastNameBitmap: Bitmap? get() {
        return getNameBitmap(0, NAME)
    }

    override val name: String get() {
        return getField(NAME)
    }

    override val nameBitmap: Bitmap? get() {
        return getBitmapFromField(NAME)
    }

    override val nationality: String get() {
        return getField(NATIONALITY)
    }

    override val nationalityBitmap: Bitmap? get() {
        return getBitmapFromField(NATIONALITY)
    }

    override val optionalData: String get() {
        return getField(OPTIONAL_DATA)
    }

    override val optionalDataBitmap: Bitmap? get() {
        return getBitmapFromField(OPTIONAL_DATA)
    }

    /**
     * Each check re-reads both the field and its digit through the getters above, so the result
     * always reflects the current zone content.
     */
    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)
    }

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)
    }

    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
    }

    /**
     * Read as line, start column and length, the second-line fields sit end to end with no gap.
     * The document number is 0..8, its check digit 9, nationality 10..12 and birth date 13..18.
     * After that come the check digit at 19, gender 20, expiry 21..26 and its check digit 27.
     * Optional data takes 28..35 and ends exactly at width 36.
     */
    companion object {
        private val DATE_OF_BIRTH: MRZField = MRZField(1, 13, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT: MRZField = MRZField(1, 19, 1)
        private val DATE_OF_EXPIRY: MRZField = MRZField(1, 21, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT: MRZField = MRZField(1, 27, 1)
        private val DOCUMENT_CODE: MRZField = MRZField(0, 0, 2)
        private val DOCUMENT_NUMBER: MRZField = MRZField(1, 0, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT: MRZField = MRZField(1, 9, 1)
        private val GENDER: MRZField = MRZField(1, 20, 1)
        private val ISSUING_COUNTRY: MRZField = MRZField(0, 2, 3)
        /**
         * On the first line, 5 + 31 = 36: the name runs from after the 2-character code and
         * 3-character country to the end of the line.
         */
        private val NAME: MRZField = MRZField(0, 5, 31)
        private val NATIONALITY: MRZField = MRZField(1, 10, 3)
        private val OPTIONAL_DATA: MRZField = MRZField(1, 28, 8)
    }
}
