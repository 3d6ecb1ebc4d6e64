package nl.galtatia.ocr.engine.mrz.cnis

import android.graphics.Bitmap
import androidx.annotation.Keep
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Field view over the two 36-character lines of a French national identity card (CNIS): line 1
 * holds the code, country, last name and the issuing department and office; line 2 the document
 * number (issue year and month, department, sequence), given names, birth date and gender, with
 * ICAO 9303 check digits on the number, the birth date and the whole zone.
 */
@Keep
class CNISData(machineReadableZone: MachineReadableZone) : MRZData(machineReadableZone) {

    val documentCode: String get() = getField(DOCUMENT_CODE)
    val documentCodeBitmap: Bitmap? get() = getBitmapFromField(DOCUMENT_CODE)
    val issuingCountry: String get() = getField(ISSUING_COUNTRY)
    val issuingCountryBitmap: Bitmap? get() = getBitmapFromField(ISSUING_COUNTRY)
    val lastName: String get() = getField(LAST_NAME).replace('<', ' ').trim()
    val lastNameBitmap: Bitmap? get() = getBitmapFromField(LAST_NAME)
    val issuingDepartment: String get() = getField(ISSUING_DEPARTMENT)
    val issuingDepartmentBitmap: Bitmap? get() = getBitmapFromField(ISSUING_DEPARTMENT)
    val issuingOffice: String get() = getField(ISSUING_OFFICE)
    val issuingOfficeBitmap: Bitmap? get() = getBitmapFromField(ISSUING_OFFICE)
    val documentNumber: String get() = getField(DOCUMENT_NUMBER)
    val documentNumberBitmap: Bitmap? get() = getBitmapFromField(DOCUMENT_NUMBER)
    val dateOfIssue: String get() = getField(DATE_OF_ISSUE)
    val dateOfIssueBitmap: Bitmap? get() = getBitmapFromField(DATE_OF_ISSUE)
    val firstName: String get() = getField(FIRST_NAME).replace("<<", ", ").replace('<', ' ').trim(' ', ',')
    val firstNameBitmap: Bitmap? get() = getBitmapFromField(FIRST_NAME)
    val dateOfBirth: String get() = getField(DATE_OF_BIRTH)
    val dateOfBirthBitmap: Bitmap? get() = getBitmapFromField(DATE_OF_BIRTH)
    val gender: String get() = getField(GENDER)
    val genderBitmap: Bitmap? get() = getBitmapFromField(GENDER)

    val isDocumentNumberCheckDigitCorrect: Boolean
        get() = isCorrectCheckDigit(documentNumber, getField(DOCUMENT_NUMBER_CHECK_DIGIT))

    val isDateOfBirthCheckDigitCorrect: Boolean
        get() = isCorrectCheckDigit(dateOfBirth, getField(DATE_OF_BIRTH_CHECK_DIGIT))

    /** The last character checks both lines up to it. */
    val isCompositeCheckDigitCorrect: Boolean
        get() = isCorrectCheckDigit(lines[0] + lines[1].substring(0, 35), getField(COMPOSITE_CHECK_DIGIT))

    private companion object {
        val DOCUMENT_CODE = MRZField(0, 0, 2)
        val ISSUING_COUNTRY = MRZField(0, 2, 3)
        val LAST_NAME = MRZField(0, 5, 25)
        val ISSUING_DEPARTMENT = MRZField(0, 30, 3)
        val ISSUING_OFFICE = MRZField(0, 33, 3)
        val DOCUMENT_NUMBER = MRZField(1, 0, 12)
        val DATE_OF_ISSUE = MRZField(1, 0, 4)
        val DOCUMENT_NUMBER_CHECK_DIGIT = MRZField(1, 12, 1)
        val FIRST_NAME = MRZField(1, 13, 14)
        val DATE_OF_BIRTH = MRZField(1, 27, 6)
        val DATE_OF_BIRTH_CHECK_DIGIT = MRZField(1, 33, 1)
        val GENDER = MRZField(1, 34, 1)
        val COMPOSITE_CHECK_DIGIT = MRZField(1, 35, 1)
    }
}
