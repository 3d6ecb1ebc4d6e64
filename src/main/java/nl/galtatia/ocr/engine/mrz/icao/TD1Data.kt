package nl.galtatia.ocr.engine.mrz.icao

import android.graphics.Bitmap

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Data from a Machine Readable Zone in MRTD Format/TD1 size (3x30) <br></br>
 * <br></br>
 * Document Code (2), see [.getDocumentCode] <br></br>
 * Issuing State or Organization (3), see [.getIssuingCountry] <br></br>
 * Document Number (9), see [.getDocumentNumber] <br></br>
 * Document Number Check Digit (1), see [.getDocumentNumberCheckDigit] <br></br>
 * Optional Data 1 (15), see [.getOptionalData] <br></br>
 * <br></br>
 * Date of Birth (6), see [.getDateOfBirth] <br></br>
 * Date of Birth Check Digit (1), see [.getDateOfBirthCheckDigit] <br></br>
 * Gender (1), see [.getGender] <br></br>
 * Date of Expiry (6), see [.getDateOfExpiry] <br></br>
 * Date of Expiration Check Digit (1), see [.getDateOfExpiryCheckDigit] <br></br>
 * Nationality (3), see [.getNationality] <br></br>
 * Optional Data 2 (11), see [.getOptionalData2] <br></br>
 * Composite Check Digit (1), see [.getCompositeCheckDigit] <br></br>
 * <br></br>
 * Name (30), see [.getName] <br></br>
 */
@Keep
class TD1Data(machineReadableZone: MachineReadableZone) : TDData(machineReadableZone) {
    /**
     * Concatenation fed to the composite check digit, in zone order: upper line from document
     * number to optional data 1, then the second line's dates and optional data 2. Nationality and
     * gender are left out.
     */
    private fun getCompositeInput(): String {
        val builder = StringBuilder()
        // A document number longer than its 9 columns runs on into optional data 1. Only its first
        // 9 characters are used, followed by "<" in place of the check digit, since the real check
        // digit is then read from the optional data, which is appended next.
        if (getDocumentNumber().length > DOCUMENT_NUMBER.length) {
            builder.append(getDocumentNumber().substring(0, DOCUMENT_NUMBER.length)).append("<")
        } else {
            builder.append(getDocumentNumber())
            builder.append(getDocumentNumberCheckDigit())
        }
        builder.append(getOptionalData())

        builder.append(getDateOfBirth())
        builder.append(getDateOfBirthCheckDigit())

        builder.append(getDateOfExpiry())
        builder.append(getDateOfExpiryCheckDigit())

        builder.append(getOptionalData2())

        return builder.toString()
    }

    /**
     * True only for issuing country "PRT", when the document number check digit is correct once a
     * "<" is put after the ninth character. Example: "123456789AB" becomes "123456789<AB". Any
     * other country returns false.
     */
    private fun isDocumentNumberCheckDigitCorrectPortugueseException(): Boolean {
        if ("PRT" == getIssuingCountry()) {
            var documentNumber = getDocumentNumber()
            if (documentNumber.length > DOCUMENT_NUMBER.length) {
                val beginDocumentNumber = documentNumber.substring(0, DOCUMENT_NUMBER.length)
                val endDocumentNumber = documentNumber.substring(DOCUMENT_NUMBER.length)
                documentNumber = beginDocumentNumber + "<" + endDocumentNumber
            }
            return isCorrectCheckDigit(documentNumber, getDocumentNumberCheckDigit())
        }
        return false
    }

    fun getCompositeCheckDigit(): String {
        return getField(COMPOSITE_CHECK_DIGIT)
    }

    fun getCompositeCheckDigitBitmap(): Bitmap? {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT)
    }

    /**
     * Reports which alternative rule made the document number check pass, or null when the
     * standard check is used or nothing passes.
     */
    override fun getCustomValidator(): String? {
        return if (isDocumentNumberCheckDigitCorrectPortugueseException()) {
            CUSTOM_VALIDATOR_PORTUGUESE_DOCUMENT_NUMBER
        } else {
            null
        }
    }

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

    /**
     * Can be longer than 9 characters when the number continues into optional data 1.
     */
    override fun getDocumentNumber(): String {
        return parseDocumentNumber(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1)
    }

    override fun getDocumentNumberBitmap(): Bitmap? {
        // The bitmap must cover the same span as the text, so an extended number is cut from both
        // fields.
        if (getDocumentNumber().length > DOCUMENT_NUMBER.length) {
            return getExtendedDocumentNumberBitmap(DOCUMENT_NUMBER, OPTIONAL_DATA_1)
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER)
        }
    }

    override fun getDocumentNumberCheckDigit(): String {
        return parseDocumentNumberCheckDigit(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1)
    }

    override fun getDocumentNumberCheckDigitBitmap(): Bitmap? {
        if (getDocumentNumber().length > DOCUMENT_NUMBER.length) {
            return getExtendedDocumentNumberCheckDigitBitmap(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1)
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)
        }
    }

    override fun getFirstName(): String {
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
        return getField(OPTIONAL_DATA_1)
    }

    fun getOptionalData2(): String {
        return getField(OPTIONAL_DATA_2)
    }

    fun getOptionalData2Bitmap(): Bitmap? {
        return getBitmapFromField(OPTIONAL_DATA_2)
    }

    override fun getOptionalDataBitmap(): Bitmap? {
        return getBitmapFromField(OPTIONAL_DATA_1)
    }

    /**
     * Check the field Composite Check Digit from the MRZ.
     */
    fun isCompositeCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit())
    }

    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getDateOfBirth(), getDateOfBirthCheckDigit())
    }

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getDateOfExpiry(), getDateOfExpiryCheckDigit())
    }

    /**
     * The Portuguese rule is tried only when the standard check fails; getCustomValidator tells
     * callers whether it was used.
     */
    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(getDocumentNumber(), getDocumentNumberCheckDigit())
                || isDocumentNumberCheckDigitCorrectPortugueseException()
    }

    companion object {
        private val DOCUMENT_CODE: MRZField = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY: MRZField = MRZField(0, 2, 3)
        /**
         * Each field is (line, start column, length), zero-based. The first line is full:
         * 0+2+3+9+1+15 = 30 columns.
         */
        private val DOCUMENT_NUMBER: MRZField = MRZField(0, 5, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT: MRZField = MRZField(0, 14, 1)
        private val OPTIONAL_DATA_1: MRZField = MRZField(0, 15, 15)

        /**
         * The second line runs to column 29; the composite check digit is its last character.
         */
        private val DATE_OF_BIRTH: MRZField = MRZField(1, 0, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT: MRZField = MRZField(1, 6, 1)
        private val GENDER: MRZField = MRZField(1, 7, 1)
        private val DATE_OF_EXPIRY: MRZField = MRZField(1, 8, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT: MRZField = MRZField(1, 14, 1)
        private val NATIONALITY: MRZField = MRZField(1, 15, 3)
        private val OPTIONAL_DATA_2: MRZField = MRZField(1, 18, 11)
        private val COMPOSITE_CHECK_DIGIT: MRZField = MRZField(1, 29, 1)

        /**
         * The whole third line holds the name.
         */
        private val NAME: MRZField = MRZField(2, 0, 30)

        private const val CUSTOM_VALIDATOR_PORTUGUESE_DOCUMENT_NUMBER: String = "I-PRT-DOCUMENTNUMBER"
    }
}
