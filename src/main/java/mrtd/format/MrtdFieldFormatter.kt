/*
 * Turns values read from a machine-readable travel document into display strings and this
 * library's model types. It handles two-digit MRZ dates, MRZ-style names with '<' fillers, country
 * codes, gender, and face image records. Dates go through SimpleDateFormat with an explicit
 * two-digit-year window, and incomplete or unparseable dates fall back to a partial or the raw
 * string. Face images come from two parallel paths: ISO 19794 FaceInfo records and ISO 39794
 * representation blocks. Each path buffers the image bytes and maps its codes onto Image and
 * FaceImage enums. Several methods log and return their input, a fallback or a partial list
 * instead of throwing.
 */
package mrtd.format

import net.sf.scuba.data.Country
import net.sf.scuba.data.Gender
import org.jmrtd.lds.icao.ICAOCountry
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.jmrtd.lds.iso39794.FaceImageCaptureDevice2DBlock
import org.jmrtd.lds.iso39794.FaceImageDataBlock
import org.jmrtd.lds.iso39794.FaceImageInformation2DBlock
import org.jmrtd.lds.iso39794.FaceImageRepresentationBlock
import java.io.ByteArrayInputStream
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import nl.galtatia.mrtd.model.FaceImage
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.Image

/**
 * The object is stateless apart from the shared logger. Each call builds its own Calendar and
 * SimpleDateFormat, so no formatter instance is shared between callers.
 */
@Suppress("TooManyFunctions")
internal object MrtdFieldFormatter {
    /**
     * Every method here that swallows an exception reports it through this logger. Results are
     * WARNING, parse retries are FINEST, and face-info counts are INFO.
     */
    private val logger: Logger = Logger.getLogger("nl.galtatia")

    fun decodeName(name: String?): String {
        if (name == null) {
            return ""
        }

        // Country lookup failures are caught broadly. The raw code is returned rather than thrown,
        // and a lookup yielding null also falls back to the raw code.
        val person = try {
            ICAOCountry.getInstance(name)
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Unexpected exception", e)
            return name
        }
        return person?.name ?: name
    }

    fun formatFullName(
        lastName: String,
        givenNames: String
    ): String {
        return "$lastName, $givenNames"
    }

    fun formatDate(
        yymmdd: String,
        today: Date,
        outputDateFormat: String?
    ): String {
        try {
            // Builds the start of the two-digit-year window: today minus 100 years.
            val cal = Calendar.getInstance()
            cal.time = today
            cal.add(Calendar.YEAR, -100)
            val hundredYearsAgo = cal.time

            // MRZ dates only have a two-digit year
            val inputDateFormat = SimpleDateFormat("yyMMdd", Locale.ROOT)
            // Two-digit years are resolved into the hundred years ending at today. For example,
            // with today in mid-2024, "240101" parses as 1 January 2024 and "300115" as 15 January
            // 1930.
            inputDateFormat.set2DigitYearStart(hundredYearsAgo)

            // Formatter for output
            val outputFormat = SimpleDateFormat(outputDateFormat, Locale.ROOT)
            // A pattern such as "85<<<<" fails the fixed-width yyMMdd parse, because the '<'
            // characters are not digits, and is retried as an incomplete date using the same year
            // window.
            return try {
                // Format input
                val docExpiry = inputDateFormat.parse(yymmdd)
                outputFormat.format(docExpiry)
            } catch (pe: ParseException) {
                // Maybe this is an incomplete date
                logger.log(Level.FINEST, "Parse exception in date", pe)
                incompleteDateToString(yymmdd, today, inputDateFormat, outputFormat)
            }
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Exception", e)
            logger.warning("Returning input date, probably wrong format")
            // But still return something
            return yymmdd
        }
    }

    fun formatDateOfBirth(
        yymmdd: String,
        today: Date,
        lowerBoundDate: String?,
        outputDateFormat: String?
    ): String {
        try {
            val cal = Calendar.getInstance()
            // Parse the short day month year format to a date
            val dobFormat = SimpleDateFormat("yyMMdd", Locale.ROOT)
            // This parser keeps SimpleDateFormat's default two-digit-year window, so the century
            // chosen here may be changed later by advanceByCenturies.
            val dob = dobFormat.parse(yymmdd)

            // Formatter for parsing and output
            val formatter = SimpleDateFormat(outputDateFormat, Locale.ROOT)

            // Calculate date 100 years before today
            cal.time = today
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 100)

            // Process the century correct
            formatter.set2DigitYearStart(today)
            // Formatting with the output pattern and parsing back normalises the date through that
            // pattern. With a four-digit-year pattern the year survives unchanged. A
            // two-digit-year pattern would be re-resolved to dates on or after today.
            val inputDate = formatter.parse(formatter.format(dob))

            // Default lower bound date (January 1, 2000)
            var defaultDate = GregorianCalendar(2000, 0, 1).time
            try {
                // lowerBoundDate must be written in outputDateFormat. An unparseable value keeps
                // the 1 January 2000 default.
                defaultDate = formatter.parse(lowerBoundDate)
            } catch (ex: ParseException) {
                // fall back
                logger.log(Level.FINEST, "Failed to parse date of birth, falling back to lower bound date $defaultDate", ex)
            }

            // Adjust the inputDate to the appropriate century relative to the lower bound date
            val adjustedDate = advanceByCenturies(inputDate, defaultDate)

            return formatter.format(adjustedDate)
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Exception", e)
            logger.warning("Returning input date, probably wrong format")
            // But still return something
            return yymmdd
        }
    }

    /**
     * Formats an incomplete date such as "85<<<<" or "8512<<" as "00.00.yyyy" or "00.MM.yyyy".
     */
    fun incompleteDateToString(
        yymmdd: String,
        upperBoundDate: Date,
        inputDateFormat: SimpleDateFormat,
        outputDateFormat: SimpleDateFormat?
    ): String {
        // Only ParseException is caught here. The IllegalArgumentException for other shapes
        // reaches the caller.
        try {
            val cal = Calendar.getInstance()
            return when {
                // Example: "85<<<<" is parsed as "850101" with the caller's year window. If that
                // window puts 85 in 1985, the result is "00.00.1985".
                yymmdd.matches("[0-9]{2}<<<<".toRegex()) -> {
                    val yearString = yymmdd.substring(0, 2)
                    // The caller's inputDateFormat supplies the century, so both branches resolve
                    // the year exactly as formatDate does.
                    cal.time = inputDateFormat.parse(yearString + "0101") ?: Date()

                    // Only year is known
                    String.format(
                        Locale.ROOT,
                        "00.00.%04d",
                        cal.get(Calendar.YEAR)
                    )
                }
                // Example: "8512<<" parses as "851201". With 85 resolved to 1985 this gives
                // "00.12.1985". Calendar.MONTH is zero-based, hence the +1.
                yymmdd.matches("[0-9]{4}<<".toRegex()) -> {
                    val yearString = yymmdd.substring(0, 2)
                    val monthString = yymmdd.substring(2, 4)
                    cal.time = inputDateFormat.parse(yearString + monthString + "01") ?: Date()

                    // Month and year are known
                    String.format(
                        Locale.ROOT,
                        "00.%02d.%04d",
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.YEAR)
                    )
                }
                else -> throw IllegalArgumentException("Unsupported incomplete date format")
            }
        } catch (pe: ParseException) {
            logger.log(Level.WARNING, "Returning input date, probably wrong format", pe)
            // Return original date
            return yymmdd
        }
    }

    /**
     * Returns the name in MRZ format with whitespace replaced by < symbols.
     *
     * @return MRZ formatted name using &lt; symbols.
     */
    fun toMrzName(text: String?): String? {
        // Replace ", " by double white spaces
        return text?.uppercase(Locale.ROOT)?.replace(", ", "  ")?.trim { it <= ' ' }?.replace(" ", "<")
    }

    private fun advanceByCenturies(
        date: Date,
        reference: Date
    ): Date {
        // Each loop pass adds exactly 100 years, so the result keeps the day and month and is the
        // first century-shift of date that is not before reference. A date already on or after
        // reference is returned as is.
        var adjustedDate = date
        val calendar = Calendar.getInstance()

        // Move the date forward by centuries until it is no longer before the reference
        while (adjustedDate.before(reference)) {
            calendar.time = adjustedDate
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 100)
            adjustedDate = calendar.time
        }
        return adjustedDate
    }

    /**
     * Converts the given string from MRZ format, replacing the < symbols by spaces.
     */
    fun normalizeName(text: String?, clearChevrons: Boolean): String? {
        // With clearChevrons true, "SMITH<<JOHN<PAUL" becomes "SMITH JOHN PAUL". With false it
        // becomes "SMITH, JOHN PAUL", the double filler marking the surname/given-name split.
        if (text != null) {
            return normalizeName(
                text,
                "<",
                " ",
                "  ",
                if (clearChevrons) {
                    " "
                } else {
                    ", "
                }
            )
        }

        return null
    }

    private fun normalizeName(
        text: String,
        machineSymbol: String,
        machineSymbolReplacement: String,
        doubleMachineSymbol: String,
        doubleMachineSymbolReplacement: String
    ): String? {
        // Trimming right after replacing '<' removes trailing filler such as "JOHN<<<<" before
        // double spaces are turned into ", ", so no stray comma is left. The final collapse of
        // repeated spaces tidies runs of three or more fillers. For example, "A<<<B" goes to "A,
        // B" and then to "A, B".
        return text.replace(machineSymbol, machineSymbolReplacement).trim { it <= ' ' }
            .replace(doubleMachineSymbol, doubleMachineSymbolReplacement).replace(Regex(" +"), " ")
            .trim { it <= ' ' }
    }

    fun formatDateSafely(
        date: Date?,
        format: DateFormat,
        fallback: String?
    ): String? {
        return try {
            // Any exception from the formatter, including one raised for a null date, yields the
            // given fallback instead.
            format.format(date)
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Exception", e)
            logger.warning("Returning input date, probably wrong format")
            // But still return something
            fallback
        }
    }

    /**
     * @param faceInfo The face info holding the face image infos
     * @param activeAuthenticationSupported Indicates if active authentication is supported
     * @return A list of [FaceImage]s
     */
    @Throws(IOException::class)
    fun toFaceImages(
        faceInfo: FaceInfo,
        activeAuthenticationSupported: Boolean
    ): List<FaceImage> {
        val faceImageInfos: Collection<FaceImageInfo?>? = faceInfo.faceImageInfos
        // The list is sized to the number of infos up front. Because failing items are skipped, it
        // may end up shorter than faceImageInfos.
        val results: MutableList<FaceImage> = ArrayList(if (faceImageInfos != null) faceImageInfos.size else 0)
        if (faceImageInfos.isNullOrEmpty()) {
            logger.info("No face image infos in face info")
            return results
        }
        if (faceImageInfos.size != 1) {
            logger.info("Found " + faceImageInfos.size + " face image infos in face info")
        }

        // An IOException from one record is logged and that record dropped, so one bad image does
        // not discard the others. Other exception types propagate to the caller.
        for (faceImageInfo in faceImageInfos) {
            try {
                results.add(toFaceImage(faceImageInfo!!, activeAuthenticationSupported))
            } catch (e: IOException) {
                logger.log(Level.WARNING, "Error interpreting face image info", e)
            }
        }

        return results
    }

    /**
     * @param faceImageDataBlock The face image data block holding the representation blocks
     * @param activeAuthenticationSupported Indicates if active authentication is supported
     * @return A list of [FaceImage]s
     */
    fun toFaceImagesFromBlock(
        faceImageDataBlock: FaceImageDataBlock,
        activeAuthenticationSupported: Boolean
    ): List<FaceImage> {
        val faceImageInfos: Collection<FaceImageRepresentationBlock?>? = faceImageDataBlock.representationBlocks
        val results: MutableList<FaceImage> =
            ArrayList(if (faceImageInfos != null) faceImageInfos.size else 0)
        if (faceImageInfos.isNullOrEmpty()) {
            logger.info("No face image infos in face info")
            return results
        }
        if (faceImageInfos.size != 1) {
            logger.info("Found " + faceImageInfos.size + " face image infos in face info")
        }

        // Same per-item policy as toFaceImages: an IOException drops only the affected
        // representation block.
        for (faceImageInfo in faceImageInfos) {
            try {
                results.add(toFaceImageFromRepresentation(faceImageInfo!!, activeAuthenticationSupported))
            } catch (e: IOException) {
                logger.log(Level.WARNING, "Error interpreting face image info", e)
            }
        }

        return results
    }

    /**
     * @param faceImageInfo The face image info to convert
     * @param activeAuthenticationSupported Indicates if active authentication is supported
     * @return A [FaceImage] as defined for this library
     */
    @Throws(IOException::class)
    fun toFaceImage(
        faceImageInfo: FaceImageInfo,
        activeAuthenticationSupported: Boolean
    ): FaceImage {
        // The whole image stream is read into memory and closed by use. FaceImage receives a fresh
        // ByteArrayInputStream over those bytes, which does not depend on the source stream
        // staying open.
        val bytes = faceImageInfo.imageInputStream.use { inputStream ->
            inputStream!!.readBytes()
        }

        // The integer codes are used directly as positions in each enum's entries list.
        // Declaration order must therefore line up with the code values. A code past the end
        // throws IndexOutOfBoundsException, which the IOException handler in toFaceImages does not
        // catch.
        val imageDataType =
            Image.ImageDataType
                .entries[faceImageInfo.imageDataType]
        val colorSpace =
            Image.ImageColorSpace
                .entries[faceImageInfo.colorSpace]
        val sourceType =
            FaceImage.SourceType
                .entries[faceImageInfo.sourceType]

        return FaceImage(
            faceImageInfo.width,
            faceImageInfo.height,
            imageDataType,
            colorSpace,
            sourceType,
            ByteArrayInputStream(bytes),
            activeAuthenticationSupported
        )
    }

    /**
     * @param faceImageRepresentationBlock The face image representation block to convert
     * @param activeAuthenticationSupported Indicates if active authentication is supported
     * @return A [FaceImage] as defined for this library
     */
    @Throws(IOException::class)
    fun toFaceImageFromRepresentation(
        faceImageRepresentationBlock: FaceImageRepresentationBlock,
        activeAuthenticationSupported: Boolean
    ): FaceImage {
        val bytes = faceImageRepresentationBlock.imageInputStream.use { inputStream ->
            inputStream!!.readBytes()
        }

        // Missing 2D representation, information or capture-device blocks turn into null through
        // the safe calls. The mapping functions below then pick their defaults: JPEG, UNSPECIFIED
        // and UNKNOWN.
        val imageDataType =
            toImageDataType(
                faceImageRepresentationBlock.imageRepresentation2DBlock?.imageInformation2DBlock?.imageDataFormatCode
            )
        val colorSpace =
            toImageColorSpace(
                faceImageRepresentationBlock.imageRepresentation2DBlock?.imageInformation2DBlock?.imageColourSpaceCode
            )
        val sourceType =
            toFaceImageSourceType(
                faceImageRepresentationBlock.imageRepresentation2DBlock?.captureDevice2DBlock?.captureDeviceTechnologyId2D
            )

        return FaceImage(
            faceImageRepresentationBlock.width,
            faceImageRepresentationBlock.height,
            imageDataType,
            colorSpace,
            sourceType,
            ByteArrayInputStream(bytes),
            activeAuthenticationSupported
        )
    }

    /**
     * This when has no else branch and lists every format code. Unknown and absent codes both
     * default to JPEG, and both JPEG 2000 variants share one type.
     */
    private fun toImageDataType(compressionType: FaceImageInformation2DBlock.ImageDataFormatCode?): Image.ImageDataType =
        when (compressionType) {
            null -> Image.ImageDataType.TYPE_JPEG
            FaceImageInformation2DBlock.ImageDataFormatCode.JPEG -> Image.ImageDataType.TYPE_JPEG
            FaceImageInformation2DBlock.ImageDataFormatCode.JPEG2000_LOSSY -> Image.ImageDataType.TYPE_JPEG2000
            FaceImageInformation2DBlock.ImageDataFormatCode.JPEG2000_LOSSLESS -> Image.ImageDataType.TYPE_JPEG2000
            FaceImageInformation2DBlock.ImageDataFormatCode.UNKNOWN -> Image.ImageDataType.TYPE_JPEG
        }

    /**
     * Colour spaces with no matching model constant, 48-bit RGB and 16-bit greyscale, collapse to
     * OTHER, as OTHER itself does.
     */
    private fun toImageColorSpace(colorSpace: FaceImageInformation2DBlock.ImageColourSpaceCode?): Image.ImageColorSpace =
        when (colorSpace) {
            null -> Image.ImageColorSpace.UNSPECIFIED
            FaceImageInformation2DBlock.ImageColourSpaceCode.UNKNOWN -> Image.ImageColorSpace.UNSPECIFIED
            FaceImageInformation2DBlock.ImageColourSpaceCode.GREYSCALE_8BIT -> Image.ImageColorSpace.GRAY8
            FaceImageInformation2DBlock.ImageColourSpaceCode.RGB_24BIT -> Image.ImageColorSpace.RGB24
            FaceImageInformation2DBlock.ImageColourSpaceCode.YUV_422 -> Image.ImageColorSpace.YUV422
            FaceImageInformation2DBlock.ImageColourSpaceCode.OTHER -> Image.ImageColorSpace.OTHER
            FaceImageInformation2DBlock.ImageColourSpaceCode.RGB_48BIT -> Image.ImageColorSpace.OTHER
            FaceImageInformation2DBlock.ImageColourSpaceCode.GREYSCALE_16BIT -> Image.ImageColorSpace.OTHER
        }

    /**
     * Each capture-device technology code maps one-to-one onto a FaceImage source type. A missing
     * code is treated as UNKNOWN.
     */
    private fun toFaceImageSourceType(sourceType: FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode?): FaceImage.SourceType =
        when (sourceType) {
            null -> FaceImage.SourceType.UNKNOWN
            FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode.STATIC_PHOTOGRAPH_FROM_DIGITAL_STILL_IMAGE_CAMERA -> FaceImage.SourceType.STATIC_PHOTO_DIGITAL_CAM
            FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode.STATIC_PHOTOGRAPH_FROM_SCANNER -> FaceImage.SourceType.STATIC_PHOTO_SCANNER
            FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode.STATIC_PHOTOGRAPH_FROM_UNKNOWN_SOURCE -> FaceImage.SourceType.STATIC_PHOTO_UNKNOWN_SOURCE
            FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode.UNKNOWN -> FaceImage.SourceType.UNKNOWN
            FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode.VIDEO_FRAME_FROM_ANALOGUE_VIDEO_CAMERA -> FaceImage.SourceType.VIDEO_FRAME_ANALOG_CAM
            FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode.VIDEO_FRAME_FROM_DIGITAL_VIDEO_CAMERA -> FaceImage.SourceType.VIDEO_FRAME_DIGITAL_CAM
            FaceImageCaptureDevice2DBlock.CaptureDeviceTechnologyId2DCode.VIDEO_FRAME_FROM_UNKNOWN_SOURCE -> FaceImage.SourceType.VIDEO_FRAME_UNKNOWN_SOURCE
        }

    /**
     * A null gender, or any value not listed, falls through to UNKNOWN.
     */
    fun toGender(gender: Gender?): ICAODocumentContent.Gender =
        when (gender) {
            Gender.FEMALE -> ICAODocumentContent.Gender.FEMALE
            Gender.MALE -> ICAODocumentContent.Gender.MALE
            Gender.UNSPECIFIED -> ICAODocumentContent.Gender.UNSPECIFIED
            Gender.UNKNOWN -> ICAODocumentContent.Gender.UNKNOWN
            else -> ICAODocumentContent.Gender.UNKNOWN
        }

    fun getNationalityOrName(mrzString: String?): String {
        if (mrzString == null) {
            return ""
        }

        // Lookup errors return the raw code, as in decodeName.
        val mrzOwner: Country? = try {
            ICAOCountry.getInstance(mrzString)
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Unexpected exception", e)
            return mrzString
        }
        // A country's nationality form is preferred over its name. The raw code is used when the
        // lookup gives neither.
        val nationality = mrzOwner?.nationality
        return if (nationality != null) {
            nationality
        } else {
            mrzOwner?.name ?: mrzString
        }
    }

    fun formatNameFields(
        surname: String?,
        givenNames: String?
    ): String {
        // Both parts have '<' cleared. Empty strings are dropped before joining, so a missing
        // given name yields just the surname with no trailing comma.
        val surname = normalizeName(surname, true)
        val givenNames = normalizeName(givenNames, true)
        return listOf(surname, givenNames).filter { it != "" }.joinToString(", ")
    }

    fun reorderDateFields(date: String?): String? {
        // A null date also fails this check, since its length is null, and is returned as null.
        if (date?.length != 8) {
            logger.warning("Unexpected date format")
            return date
        }

        // Reorders ddMMyyyy into yyyyMMdd, for example "12031985" into "19851203". The digits
        // themselves are not validated.
        val day = date.substring(0, 2)
        val month = date.substring(2, 4)
        val year = date.substring(4, 8)
        return year + month + day
    }
}
