/*
 * Holds the fields of an ICAO travel document's machine-readable zone as text and as cropped
 * images, with shared helpers that concrete document layouts call. Subclasses supply the field
 * values, the check-digit tests and the bitmaps. The helpers take MRZField positions (line,
 * offset, length) and read text through getField or images through getBitmapFromField from
 * MRZData. Names are split on the "<<" separator between surname and given names. When the
 * check-digit slot holds "<", a document number longer than its field is rejoined from the start
 * of the optional data. The extended-number helpers derive lengths from the documentNumber
 * property, so it must already hold the extended number when they run.
 */
package nl.galtatia.ocr.engine.mrz.icao

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.annotation.Keep
import kotlin.math.max
import kotlin.math.roundToInt
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.MRZField
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

/**
 * Keep stops shrinking tools such as R8 from removing or renaming this class.
 */
@Keep
abstract class TDData(machineReadableZone: MachineReadableZone) : MRZData(machineReadableZone) {
    abstract val documentCode: String

    abstract val issuingCountry: String

    abstract val name: String

    abstract val firstName: String
    abstract val lastName: String
    abstract val documentNumber: String
    abstract val nationality: String
    abstract val dateOfBirth: String

    abstract val optionalData: String

    abstract val gender: String
    abstract val dateOfExpiry: String
    abstract val documentNumberCheckDigit: String
    abstract val dateOfBirthCheckDigit: String
    abstract val dateOfExpiryCheckDigit: String
    abstract fun isDocumentNumberCheckDigitCorrect(): Boolean
    abstract fun isDateOfBirthCheckDigitCorrect(): Boolean
    abstract fun isDateOfExpiryCheckDigitCorrect(): Boolean
    /**
     * Nullable cropped images of each field; getNameBitmap dereferences nameBitmap with !!, so a
     * subclass that calls it must supply nameBitmap.
     */
    abstract val documentCodeBitmap: Bitmap?
    abstract val issuingCountryBitmap: Bitmap?
    abstract val nameBitmap: Bitmap?
    abstract val nationalityBitmap: Bitmap?
    abstract val dateOfBirthBitmap: Bitmap?
    abstract val optionalDataBitmap: Bitmap?
    abstract val genderBitmap: Bitmap?
    abstract val dateOfExpiryBitmap: Bitmap?
    abstract val documentNumberCheckDigitBitmap: Bitmap?
    abstract val dateOfBirthCheckDigitBitmap: Bitmap?
    abstract val dateOfExpiryCheckDigitBitmap: Bitmap?
    abstract val firstNameBitmap: Bitmap?
    abstract val lastNameBitmap: Bitmap?
    abstract val documentNumberBitmap: Bitmap?

    /**
     * Splits the name field on "<<" and returns the part at [index],
     * with "<" fillers replaced by spaces and surrounding whitespace trimmed.
     */
    protected fun getName(names: String, index: Int): String {
        // The word boundaries split only at a "<<" between two letters or digits, so
        // "SMITH<<JOHN<PAUL<<<<" gives ["SMITH", "JOHN<PAUL<<<<"], and a leading or trailing run
        // of fillers is not split.
        val result: List<String> = names.split("\\b<{2}\\b".toRegex(), 0)
        // Drops trailing empty strings; an empty name leaves parts empty.
        val parts = result.subList(0, result.indexOfLast { it.isNotEmpty() } + 1)
        if (parts.isEmpty()) {
            return ""
        }
        // A name starting with "<<" is not split at its start, so parts[0] holds the given names
        // and index 1 maps to it: "<<JOHN" gives "JOHN" for index 1 and "" for index 0.
        if (parts[0].startsWith("<<")) { // No last name
            return if (index == 0) {
                ""
            } else parts[index - 1].replace("<", " ").trim { it <= ' ' }
        }
        // Only a surname is present, so every given-name index yields "".
        if (parts.size == 1 && index > 0) {
            return ""
        }
        // Fillers become spaces and the ends are trimmed, so "JOHN<PAUL<<<<" gives "JOHN PAUL"; an
        // index outside parts returns the raw name unchanged.
        return if (index in 0 until parts.size) {
            parts[index].replace("<", " ").trim { it <= ' ' }
        } else names
    }

    /**
     * Mirrors getName on the name property to crop the matching part from nameField; each case
     * with no text returns a one-pixel-wide bitmap as tall as nameBitmap rather than null.
     */
    protected fun getNameBitmap(index: Int, nameField: MRZField): Bitmap? {
        val name = name
        val result: List<String> = name.split("\\b<{2}\\b".toRegex(), 0)
        val parts = result.subList(0, result.indexOfLast { it.isNotEmpty() } + 1).toTypedArray()
        if (parts.isEmpty()) {
            return Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
        }
        if (parts[0].startsWith("<<")) { // No last name
            if (index == 0) {
                return Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
            }
            val length = parts[index - 1].replace("<", " ").trim { it <= ' ' }.length
            return if (length == 0) {
                Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
            } else {
                // Skips the two leading fillers; the width is the trimmed length, so trailing
                // fillers are not cropped.
                getBitmapFromField(MRZField(nameField.line, nameField.offset + 2, length))
            }
        }
        if (parts.size == 1 && index > 0) {
            return Bitmap.createBitmap(1, nameBitmap!!.height, Bitmap.Config.ARGB_8888)
        }
        return if (index in 0 until parts.size) {
            val string = parts[index].replace("<", " ")
            val length = string.trim { it <= ' ' }.length
            if (index == 0) {
                getBitmapFromField(MRZField(nameField.line, nameField.offset, length))
            } else {
                // Given names start after the surname and its "<<" separator: with "SMITH<<JOHN"
                // at offset 5, index 1 is cropped from offset 12 with length 4.
                getBitmapFromField(MRZField(nameField.line, nameField.offset + parts[0].length + 2, length))
            }
        } else {
            nameBitmap
        }
    }

    protected fun getExtendedDocumentNumberBitmap(
            documentNumberField: MRZField,
            optionalDataField: MRZField
    ): Bitmap? {
        // The overflow length is how many characters the parsed documentNumber has beyond its
        // field: a 13-character number in a 9-character field takes the first 4 characters of the
        // optional data.
        val optionalDataWithoutDocumentNumber =
                MRZField(
                        optionalDataField.line,
                        optionalDataField.offset,
                        documentNumber.length - documentNumberField.length
                )
        val documentNumberBitmap = getBitmapFromField(documentNumberField)
        val optionalDataBitmap = getBitmapFromField(optionalDataWithoutDocumentNumber)
        if (documentNumberBitmap == null || optionalDataBitmap == null) {
            return null
        }
        // The gap between the two crops is 3 dp converted to pixels with the system density, so 6
        // px at density 2.
        val mm = Resources.getSystem().displayMetrics.density * 3
        // The combined image is wide enough for both crops plus the gap and as tall as the taller
        // one; each crop is then centred vertically on a white background.
        val combinedBitmap = Bitmap.createBitmap(
                documentNumberBitmap.width + optionalDataBitmap.width + mm.roundToInt(),
                max(documentNumberBitmap.height, optionalDataBitmap.height),
                documentNumberBitmap.config ?: Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(combinedBitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(
                documentNumberBitmap, 0f, (combinedBitmap.height / 2f - documentNumberBitmap.height / 2f).roundToInt().toFloat(), null
        )
        canvas.drawBitmap(
                optionalDataBitmap, (documentNumberBitmap.width + mm.roundToInt()).toFloat(),
                (combinedBitmap.height / 2f - optionalDataBitmap.height / 2f).roundToInt().toFloat(), null
        )
        return combinedBitmap
    }

    protected fun getExtendedDocumentNumberCheckDigitBitmap(
            documentNumberField: MRZField,
            documentNumberCheckDigitField: MRZField,
            optionalDataField: MRZField
    ): Bitmap? {
        // The check digit sits right after the overflow characters, so with 4 overflow characters
        // it is cropped at the optional-data offset plus 4.
        return getBitmapFromField(
                MRZField(
                        optionalDataField.line,
                        optionalDataField.offset + documentNumber.length - documentNumberField.length,
                        documentNumberCheckDigitField.length
                )
        )
    }

    protected fun parseDocumentNumber(
            documentNumberField: MRZField,
            documentNumberCheckDigitField: MRZField,
            optionalDataField: MRZField
    ): String {
        var documentNumber = getField(documentNumberField)
        var documentNumberCheckDigit = getField(documentNumberCheckDigitField)
        val optionalData = getField(optionalDataField)
        // position points at the character before the first "<": for optional data "34567<<<" it
        // is 4, that character "7" is the check digit, and "3456" is appended to the number. With
        // no "<" in the data, position becomes -2 and nothing is appended.
        var position = optionalData.indexOf("<") - 1
        // Find first character that is not "<"
        while (position > -1 && optionalData[position] == '<') {
            -- position
        }
        if (documentNumberCheckDigit == "<" && position > -1) {
            // Document number continues in the optional data
            documentNumber +=
                    optionalData.substring(0, position)
        }
        return documentNumber
    }

    protected fun parseDocumentNumberCheckDigit(
            documentNumberCheckDigitField: MRZField,
            optionalDataField: MRZField
    ): String {
        var documentNumberCheckDigit = getField(documentNumberCheckDigitField)
        val optionalData = getField(optionalDataField)
        var position = optionalData.indexOf("<") - 1
        // Find first character that is not "<"
        while (position > -1 && optionalData[position] == '<') {
            -- position
        }
        // Takes the character at position as the check digit, "7" in the example above; otherwise
        // the field's own value is returned.
        if (documentNumberCheckDigit == "<" && position > -1) {
            // Document number continues in the optional data
            documentNumberCheckDigit =
                optionalData.substring(position, position + 1)
        }
        return documentNumberCheckDigit
    }

    /**
     * Rebuilds the form that getName parses: "VAN DER BERG" and "ANNA MARIE" give
     * "VAN<DER<BERG<<ANNA<MARIE".
     */
    protected fun toName(firstName: String, lastName: String): String {
        return "${lastName.replace(" ".toRegex(), "<")}<<${firstName.replace(" ".toRegex(), "<")}"
    }
}
