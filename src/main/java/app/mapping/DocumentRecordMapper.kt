/*
 * Copies the contents of parsed document data groups into flat info records: presence flags,
 * MRZ-derived fields and dates, image size and type, the COM version and tag list, and a character
 * match mask. Each map method writes into the destination it is given, or a new one, and returns
 * it. Fields whose source value is null are left as they were. Conversion and code-point work go
 * to the two injected helpers, and getInstance returns one shared mapper.
 */
package app.mapping

import app.lds.Dg1Info
import app.lds.Dg11Info
import app.lds.Dg12Info
import app.lds.ImageInfo
import app.lds.LdsInfo
import app.lds2.COMFile
import app.lds2.DG11File
import app.lds2.DG12File
import app.lds2.DG1File
import app.lds2.DG5File
import java.util.Calendar

class DocumentRecordMapper(
    private val projectionSupport: DataConverter,
    private val codePointQueries: StringValidator,
) {
    fun mapDescriptionFlags(source: DG11File, destination: Dg11Info = Dg11Info()): Dg11Info {
        // Each presence flag is true only when the tag's entry exists and is a non-empty string.
        val fields = source.fields
        val personalNumber = fields[128] as String?
        destination.tag128Present = !personalNumber.isNullOrEmpty()
        destination.setTag128Value(projectionSupport.checkDigitValid(personalNumber))
        destination.tag129Present = !fields[129].isNullOrEmpty()
        destination.tag135Present = !fields[135].isNullOrEmpty()
        destination.tag130Present = !fields[130].isNullOrEmpty()
        destination.tag133Present = !fields[133].isNullOrEmpty()
        destination.tag134Present = !fields[134].isNullOrEmpty()
        destination.tag132Present = !fields[132].isNullOrEmpty()
        return destination
    }

    fun mapMatchPattern(
        source: DG12File,
        destination: Dg12Info = Dg12Info(),
        cropPattern: String?,
    ): Dg12Info {
        destination.method = source.method
        // The compared pattern is the text after the last ": " in the description, so "Crop: AB12"
        // gives "AB12", and a description without ": " is used whole.
        setMatchMask(destination, cropPattern, source.description.split(": ").last())
        return destination
    }

    fun mapPersonDetails(source: DG1File, destination: Dg1Info = Dg1Info()): Dg1Info {
        destination.mrzText = source.mrzString
        val mrz = source.mrzInfo
        if (mrz != null) {
            destination.documentCode = mrz.documentCode()
            destination.hasSecondaryIdentifier = !mrz.secondaryIdentifier().isNullOrEmpty()
            destination.hasDocumentNumber = !mrz.documentNumber.isNullOrEmpty()
            destination.hasDateOfBirth = !mrz.dateOfBirth.isNullOrEmpty()
            destination.hasNationality = !mrz.nationality().isNullOrEmpty()
            destination.birthYear = projectionSupport.toYear(mrz.yearOfBirth())
            destination.hasOptionalData = mrz.hasOptionalData()
            // A date is stored only when parsing yields a calendar; otherwise the destination
            // keeps its previous millis.
            parseDate(mrz.birthDateText())?.let { destination.setBirthDateMillis(it.timeInMillis) }
            parseDate(mrz.expiryDateText())?.let { destination.setExpiryDateMillis(it.timeInMillis) }
        }
        return destination
    }

    fun mapImageData(source: DG5File, destination: ImageInfo = ImageInfo()): ImageInfo {
        // The length is the byte count of the image data, set only when data is present.
        source.imageData?.let { destination.setImageLength(it.size) }
        destination.setMimeType(source.mimeType)
        return destination
    }

    fun mapNameList(source: COMFile, destination: LdsInfo = LdsInfo()): LdsInfo {
        destination.setLdsVersion(source.version)
        // A null or empty tag list stores null; otherwise the tags are joined with ", ", so [1, 2]
        // becomes "1, 2".
        destination.setTagList(
            source.tagList
                ?.toList()
                ?.takeIf { it.isNotEmpty() }
                ?.joinToString(),
        )
        return destination
    }

    fun parseDate(value: String?): Calendar? {
        return projectionSupport.parseCalendar(value, "ddMMyyyy")
    }

    // Builds a per-position mask: 1 where the code points of both patterns match, 0 otherwise.
    fun setMatchMask(destination: Dg12Info, firstPattern: String?, secondPattern: String?) {
        // Length comes from the second pattern with newlines removed and is set even when the mask
        // is later skipped.
        val second = secondPattern?.replace("\n", "")?.trim() ?: return
        destination.length = second.length
        val first = firstPattern?.replace("\n", "")?.trim() ?: return
        // Patterns of different length leave the mask unset.
        if (first.length != second.length) {
            return
        }
        val firstCodePoints = codePointQueries.toCodePointArray(first) ?: return
        val secondCodePoints = codePointQueries.toCodePointArray(second) ?: return
        val mask = buildString {
            // For "AB12" against "AX12" the mask is "1011".
            for (index in secondCodePoints.indices) {
                append(if (firstCodePoints[index] == secondCodePoints[index]) 1 else 0)
            }
        }
        destination.setMatchMask(mask)
    }

    /**
     * The holder is initialised on first access, so the shared mapper is created when getInstance
     * is first called.
     */
    private object InstanceHolder {
        val instance: DocumentRecordMapper = DocumentRecordMapper(
            DataConverter.instance,
            StringValidator.instance,
        )
    }

    companion object {
        @JvmStatic
        fun getInstance(): DocumentRecordMapper = InstanceHolder.instance
    }
}
