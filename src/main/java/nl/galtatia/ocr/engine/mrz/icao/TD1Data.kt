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
    private fun getCompositeInput(): String {
        val builder = StringBuilder()
        // For an extended number such as "ABC123456XY", only "ABC123456" is kept and "<" goes in
        // the check-digit slot. The full optional data 1 is still appended after it.
        if (documentNumber.length > DOCUMENT_NUMBER.length) {
            builder.append(documentNumber.substring(0, DOCUMENT_NUMBER.length)).append("<")
        } else {
            builder.append(documentNumber)
            builder.append(documentNumberCheckDigit)
        }
        builder.append(optionalData)

        builder.append(dateOfBirth)
        builder.append(dateOfBirthCheckDigit)

        builder.append(dateOfExpiry)
        builder.append(dateOfExpiryCheckDigit)

        builder.append(getOptionalData2())

        return builder.toString()
    }

    /**
     * Only for issuing country "PRT": a number longer than 9 gets "<" inserted after its 9th
     * character before checking. For example, "123456789AB" is checked as "123456789<AB". Numbers
     * of 9 or fewer characters are checked unchanged.
     */
    private fun isDocumentNumberCheckDigitCorrectPortugueseException(): Boolean {
        if ("PRT" == issuingCountry) {
            var documentNumber = this.documentNumber
            if (documentNumber.length > DOCUMENT_NUMBER.length) {
                val beginDocumentNumber = documentNumber.substring(0, DOCUMENT_NUMBER.length)
                val endDocumentNumber = documentNumber.substring(DOCUMENT_NUMBER.length)
                documentNumber = beginDocumentNumber + "<" + endDocumentNumber
            }
            return isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
        }
        // For every other country, the fallback never passes.
        return false
    }

    fun getCompositeCheckDigit(): String {
        return getField(COMPOSITE_CHECK_DIGIT)
    }

    fun getCompositeCheckDigitBitmap(): Bitmap? {
        return getBitmapFromField(COMPOSITE_CHECK_DIGIT)
    }

    /**
     * Returns the tag only when the standard check fails and the Portuguese variant passes. A
     * number that passes the standard check, or fails both, yields null.
     */
    override fun getCustomValidator(): String? {
        return if (!isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
                && isDocumentNumberCheckDigitCorrectPortugueseException()) {
            CUSTOM_VALIDATOR_PORTUGUESE_DOCUMENT_NUMBER
        } else {
            null
        }
    }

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

    /**
     * The check-digit field and optional data 1 are passed so the parser can take a number that
     * runs past its 9-character slot.
     */
    override val documentNumber: String get() {
        return parseDocumentNumber(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1)
    }

    override val documentNumberBitmap: Bitmap? get() {
        // A length above 9 means the number was continued in optional data 1. In that case the
        // image is built from both fields instead of the fixed slot alone.
        if (documentNumber.length > DOCUMENT_NUMBER.length) {
            return getExtendedDocumentNumberBitmap(DOCUMENT_NUMBER, OPTIONAL_DATA_1)
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER)
        }
    }

    /**
     * In the extended case the digit does not come from its usual slot, so optional data 1 is
     * passed here too.
     */
    override val documentNumberCheckDigit: String get() {
        return parseDocumentNumberCheckDigit(DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1)
    }

    override val documentNumberCheckDigitBitmap: Bitmap? get() {
        if (documentNumber.length > DOCUMENT_NUMBER.length) {
            return getExtendedDocumentNumberCheckDigitBitmap(DOCUMENT_NUMBER, DOCUMENT_NUMBER_CHECK_DIGIT, OPTIONAL_DATA_1)
        } else {
            return getBitmapFromField(DOCUMENT_NUMBER_CHECK_DIGIT)
        }
    }

    override val firstName: String get() {
        return getName(name, 1)
    }

    override val firstNameBitmap: Bitmap? get() {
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
        return getField(OPTIONAL_DATA_1)
    }

    fun getOptionalData2(): String {
        return getField(OPTIONAL_DATA_2)
    }

    fun getOptionalData2Bitmap(): Bitmap? {
        return getBitmapFromField(OPTIONAL_DATA_2)
    }

    override val optionalDataBitmap: Bitmap? get() {
        return getBitmapFromField(OPTIONAL_DATA_1)
    }

    /**
     * Check the field Composite Check Digit from the MRZ.
     */
    fun isCompositeCheckDigitCorrect(): Boolean {
        // The composite digit is checked against the concatenation built by getCompositeInput, not
        // against any single field.
        return isCorrectCheckDigit(getCompositeInput(), getCompositeCheckDigit())
    }

    override fun isDateOfBirthCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfBirth, dateOfBirthCheckDigit)
    }

    override fun isDateOfExpiryCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(dateOfExpiry, dateOfExpiryCheckDigit)
    }

    /**
     * Passes if either the standard check or the Portuguese variant succeeds, so a "PRT" number
     * can be valid here while getCustomValidator returns its tag.
     */
    override fun isDocumentNumberCheckDigitCorrect(): Boolean {
        return isCorrectCheckDigit(documentNumber, documentNumberCheckDigit)
                || isDocumentNumberCheckDigitCorrectPortugueseException()
    }

    companion object {
        private val DOCUMENT_CODE: MRZField = MRZField(0, 0, 2)
        private val ISSUING_COUNTRY: MRZField = MRZField(0, 2, 3)
        private val DOCUMENT_NUMBER: MRZField = MRZField(0, 5, 9)
        private val DOCUMENT_NUMBER_CHECK_DIGIT: MRZField = MRZField(0, 14, 1)
        private val OPTIONAL_DATA_1: MRZField = MRZField(0, 15, 15)

        private val DATE_OF_BIRTH: MRZField = MRZField(1, 0, 6)
        private val DATE_OF_BIRTH_CHECK_DIGIT: MRZField = MRZField(1, 6, 1)
        private val GENDER: MRZField = MRZField(1, 7, 1)
        private val DATE_OF_EXPIRY: MRZField = MRZField(1, 8, 6)
        private val DATE_OF_EXPIRY_CHECK_DIGIT: MRZField = MRZField(1, 14, 1)
        private val NATIONALITY: MRZField = MRZField(1, 15, 3)
        private val OPTIONAL_DATA_2: MRZField = MRZField(1, 18, 11)
        private val COMPOSITE_CHECK_DIGIT: MRZField = MRZField(1, 29, 1)

        private val NAME: MRZField = MRZField(2, 0, 30)

        /**
         * The tag getCustomValidator returns when only the Portuguese variant of the
         * document-number check succeeds.
         */
        private const val CUSTOM_VALIDATOR_PORTUGUESE_DOCUMENT_NUMBER: String = "I-PRT-DOCUMENTNUMBER"
    }
}
