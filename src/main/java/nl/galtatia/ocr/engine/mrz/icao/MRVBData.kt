package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Data from a Machine Readable Zone of two lines of 36 characters whose first line starts with
 * "V". Only the fields listed in the companion object are read; every position is fixed, so a zone
 * of another layout gives wrong values rather than an error.
 */
@Keep
class MRVBData(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {

    override fun getDateOfBirth(): String {
        return getField(DATE_OF_BIRTH)
    }

    override fun getDateOfBirthBitmap(): Bitmap? {
        return getBitmapFromField(DATE_OF_BIRTH)
    }

    override fun getDateOfBirthCheckDigit(): String {
        return getField(DATE_OF_BIRTH_CHECK_DIGIT)
    }

    override fun getDateOfBirthCheckDigitBitmap(): Bitmap? {
        return getBitmapFromField(DATE_OF_BIRTH_CHECK_DIGIT)
    }

    override fun getDateOfExpiry(): String {
        return getField(DATE_OF_EXPIRY)
    }

    override fun getDateOfExpiryBitmap(): Bitmap? {
        return getBitmapFromField(DATE_OF_EXPIRY)
    }

    override fun getDateOfExpiryCheckDigit(): String {
        return getField(DATE_OF_EXPIRY_CHECK_DIGIT)
    }

    override fun getDateOfExpiryCheckDigitBitmap(): Bitmap? {
        return getBitmapFromField(DATE_OF_EXPIRY_CHECK_DIGIT)
    }

    override fun getDocumentCode(): String {
        return getField(DOCUMENT_CODE)
    }

    override fun getDocumentCodeBitmap(): Bitmap? {
        return getBitmapFromField(DOCUMENT_CODE)
    }

    override fun getDocumentNumber(): String {
        return getField(DOCUMENT_NUMBER)
    }

    override fun getDocumentNumberBitmap(): Bitmap? {
        return getBitmapFromField(DOCUMENT_NUMBER)
    }

    override fun getDocumentNumberCheckDigit(): String {
        return getField(DOCUMENT_NUMBER_CHECK_DIGIT)
    }

    override fun getDocumentNumberCheckDigitBitmap(): Bitmap? {
        return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)
    }

    override fun getFirstName(): String {
        // Index 1 selects the second part of the name field, the same field that index 0 splits
        // for the last name.
        return getName(getName(), 1)
    }

    override fun getFirstNameBitmap(): Bitmap? {
        return getNameBitmap(1, NAME)
    }

    override fun getGender(): String {
        return getField(GENDER)
    }

    override fun getGenderBitmap(): Bitmap? {
        return getBitmapFromField(GENDER)
    }

    override fun getIssuingCountry(): String {
        return getField(ISSUING_COUNTRY)
    }

    override fun getIssuingCountryBitmap(): Bitmap? {
        return getBitmapFromField(ISSUING_COUNTRY)
    }

    override fun getLastName(): String {
        return getName(getName(), 0)
    }

    override fun getLastNameBitmap(): Bitmap? {
        return getNameBitmap(0, NAME)
    }

    override fun getName(): String {
        return getField(NAME)
    }

    override fun getNameBitmap(): Bitmap? {
        return getBitmapFromField(NAME)
    }

    override fun getNationality(): String {
        return getField(NATIONALITY)
    }

    override fun getNationalityBitmap(): Bitmap? {
        return getBitmapFromField(NATIONALITY)
    }

    override fun getOptionalData(): String {
        return getField(OPTIONAL_DATA)
    }

    override fun getOptionalDataBitmap(): Bitmap? {
        return getBitmapFromField(OPTIONAL_DATA)
    }

    /**
     * Only the three checks below are made; this layout has no composite check digit here.
     */
    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getDateOfBirth(), getDateOfBirthCheckDigit())
    }

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getDateOfExpiry(), getDateOfExpiryCheckDigit())
    }

    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit())
    }

    companion object {
        /**
         * Each field is (line, start column, length), zero-based. Date of birth covers columns 13
         * to 18 of the second line, with its check digit at 19.
         */
        private val DATE_OF_BIRTH: MRZField = MRZField(1, 13, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT: MRZField = MRZField(1, 19, 1)
        private val DATE_OF_EXPIRY: MRZField = MRZField(1, 21, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT: MRZField = MRZField(1, 27, 1)
        private val DOCUMENT_CODE: MRZField = MRZField(0, 0, 2)
        private val DOCUMENT_NUMBER: MRZField = MRZField(1, 0, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT: MRZField = MRZField(1, 9, 1)
        /**
         * Gender at column 20 sits between the date of birth check digit and the date of expiry.
         */
        private val GENDER: MRZField = MRZField(1, 20, 1)
        private val ISSUING_COUNTRY: MRZField = MRZField(0, 2, 3)
        /**
         * The name runs from column 5 to the line end: 5 + 31 = 36, the full line width.
         */
        private val NAME: MRZField = MRZField(0, 5, 31)
        private val NATIONALITY: MRZField = MRZField(1, 10, 3)
        /**
         * Optional data fills columns 28 to 35, the last 8 characters of the second line.
         */
        private val OPTIONAL_DATA: MRZField = MRZField(1, 28, 8)
    }
}
