/*
 * Converts captured document data and errors into logging and analytics records. Throwables become
 * ExceptionLogItem or LogEntry values with shortened text and a bounded stack trace, and
 * copyLogItem turns the first kind into the second. MRZ text goes through parseMrzText, which
 * either reads a single 30-character line by fixed positions or joins the lines, hands them to
 * MRZInfo and then to fillMrzOcr. fillMrzOcr records presence flags and lengths for most fields
 * rather than their values. Character checks come from the injected StringValidator, and all date
 * work uses fresh UTC calendars with strict parsing.
 */
package app.mapping

import org.jmrtd.lds.iso19794.FaceImageInfo.EyeColor
import app.capture.LocalizedName
import app.capture.LogEntry
import app.capture.TextAnalysis
import org.jmrtd.lds.icao.MRZInfo
import net.sf.scuba.data.Gender
import nl.galtatia.logging.data.MRZOCR
import nl.galtatia.mrtd.model.ExceptionLogItem
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.CharsetEncoder
import java.nio.charset.StandardCharsets
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.logging.Level

/**
 * Holds no mutable state besides the injected validator; the shared instance in the companion is
 * built with StringValidator.instance.
 */
class DataConverter(private val queries: StringValidator) {

    /**
     * Returns null for a null throwable. Otherwise category, message and level name are cut to 255
     * characters with a trailing ellipsis, the stack trace is cut to 8192, and the timestamp is
     * taken when the call runs.
     */
    fun toExceptionLogItem(t: Throwable?, category: String?, level: Level?): ExceptionLogItem? {
        if (t == null) return null
        val currentTimeMillis: Long = System.currentTimeMillis()
        val truncatedCategory: String? = category?.let { it.truncate() }
        val message = t.message?.let { it.truncate() }
        // The level is kept as text, which copyLogItem later turns back into a Level through
        // parseLevel.
        val levelName = level?.toString()?.let { it.truncate() }
        val stackTrace = stackTraceText(t, 8192)
        return ExceptionLogItem(truncatedCategory, levelName, message, stackTrace, currentTimeMillis)
    }

    /**
     * Null and empty input give null rather than true, so callers can tell absent text apart from
     * text that is all ASCII.
     */
    fun canEncodeAscii(input: String?): Boolean? {
        if (input == null || input.length == 0) {
            return null
        }
        return asciiEncoder.canEncode(input)
    }

    /**
     * Gives null when the record or either country code is missing, so false always means both
     * codes were present and differ.
     */
    fun nationalityEqualsIssuer(mrtd: MRZInfo?): Boolean? {
        if (mrtd == null) return null
        val nationality = mrtd.getNationality() ?: return null
        val issuer = mrtd.getIssuingState() ?: return null
        return (nationality == issuer)
    }

    /**
     * Writes into the given record and returns it; fields of ocr that are not set here keep
     * whatever they held.
     */
    fun fillMrzOcr(mrz: MRZInfo, ocr: MRZOCR): MRZOCR {
        ocr.setDocumentCode(mrz.getDocumentCode())
        val dobPresent = queries.cleanString(false, mrz.getDateOfBirth())
        // The flag and the year both use the cleaned birth date; a cleaned value of 850312 gives a
        // year of birth of 85. A one-character value sets the flag but no year.
        ocr.setDateOfBirthPresent(!(dobPresent == null || dobPresent.length == 0))
        if (dobPresent != null && dobPresent.length != 0) {
            if (!(dobPresent.length < 2)) {
                val yearOfBirth = dobPresent.substring(0, 2)
                ocr.setYearOfBirth(yearOfBirth)
            }
        }
        ocr.setGenderPresent(mrz.getGender() != null)
        // Stores null when the comparison cannot be made.
        ocr.setIssuingStateOrOrganizationEqualsNationality(nationalityEqualsIssuer(mrz))
        ocr.setIssuingStateOrOrganization(mrz.getIssuingState())
        ocr.setDateOfExpiry(mrz.getDateOfExpiry())
        val nationality = queries.cleanString(true, mrz.getNationality())
        ocr.setNationalityPresent(!(nationality == null || nationality.length == 0))

        val optionalData1 = queries.cleanString(true, mrz.getOptionalData1())
        ocr.setOptionalData1Present(!(optionalData1 == null || optionalData1.length == 0))

        val optionalData2 = queries.cleanString(true, mrz.getOptionalData2())
        ocr.setOptionalData2Present(!(optionalData2 == null || optionalData2.length == 0))
        // Identifier counts are lengths of the raw values and are only set for a non-empty value,
        // so for an absent name the count keeps its previous value.
        val primaryIdentifier = mrz.getPrimaryIdentifier()
        if (primaryIdentifier == null || primaryIdentifier.length == 0) {
            ocr.setPrimaryIdentifierPresent(false)
        } else {
            ocr.setPrimaryIdentifierPresent(true)
            ocr.setPrimaryIdentifierCount(primaryIdentifier.length)
        }
        val secondaryIdentifier = mrz.getSecondaryIdentifier()
        if (secondaryIdentifier == null || secondaryIdentifier.length == 0) {
            ocr.setSecondaryIdentifierPresent(false)
        } else {
            ocr.setSecondaryIdentifierPresent(true)
            ocr.setSecondaryIdentifierCount(secondaryIdentifier.length)
        }
        // Marks the record as read by OCR from an ICAO machine readable zone, which is the only
        // path by which parseMrzText reaches this method.
        ocr.setQrUsed(false)
        ocr.setManualkeyUsed(false)
        ocr.setOcrUsed(true)
        ocr.setDocumentType("ICAO_MRTD")
        return ocr
    }

    /**
     * Takes the same inputs and applies the same limits as toExceptionLogItem, but the level
     * becomes a LocalizedName holding the level's name, numeric value and resource bundle name.
     */
    fun toLogRecord(t: Throwable?, category: String?, level: Level?): LogEntry? {
        if (t == null) return null
        val k = LogEntry()
        k.setTimestamp(System.currentTimeMillis())
        k.setCategory(if (category != null) category.truncate() else null)
        k.setMessage(t.message?.let { it.truncate() })
        k.setLevel(toLevelRecord(level))
        k.setStackTrace(stackTraceText(t, 8192))
        return k
    }

    private fun toLevelRecord(level: Level?): LocalizedName? {
        if (level == null) return null
        val localized = LocalizedName()
        localized.setName(level.name)
        localized.setValue(level.intValue())
        localized.setResourceBundleName(level.resourceBundleName)
        return localized
    }

    /**
     * Checks a trimmed 8- or 9-digit number. An 8-digit value gets a leading 0, the first 8 digits
     * are weighted 9 down to 2, and the sum minus the ninth digit must divide by 11. For 12345678,
     * padded to 012345678, the sum is 112, and 112 minus 8 is 104, which leaves 5, so the result
     * is false. Null input, a wrong length or text that does not parse as an Int gives null.
     */
    fun checkDigitValid(input: String?): Boolean? {
        if (input == null) return null
        val clean: String = input.trim { it <= ' ' }
        if (clean.length < 8 || clean.length > 9) return null
        var data8 = if (clean.length == 8) "0$clean" else clean
        val parsed = data8.toIntOrNull()
        if (parsed == null) return null
        var result = 0
        var i = 0
        while (i < 8) {
            result += (java.lang.Character.getNumericValue(data8[i])
                    * (9 - i))
            i++
        }
        var check = java.lang.Character.getNumericValue(data8[8])
        var correct: Int = result - check
        if (correct % 11 != 0) return false
        return true
    }
    /**
     * Parses with the 14-character yyyyMMddHHmmss pattern, so a plain yyyyMMdd value fails and
     * gives false; only a year after 1880 passes.
     */
    fun isPlausibleBirthDate(dob: String?): Boolean {
        val parsed = parseDateTime(dob) ?: return false
        return parsed.get(Calendar.YEAR) > 1880
    }

    /**
     * Drops nulls and duplicates and sorts ascending, so [5, null, 3, 5] gives [3, 5]. Input that
     * is empty or all null gives null rather than an empty list.
     */
    fun toSortedIntList(input: List<Short?>?): List<Int>? {
        if (input == null) return null
        val convertedList: MutableList<Int?> = ArrayList<Int?>()
        for (s in input) convertedList.add(if (s == null) null else s.toInt())
        val noNull = convertedList.filterNotNull()
        if (noNull.isEmpty()) return null

        val unique: Set<Int> = noNull.toSet()
        return unique.toSortedSet().toList()
    }


    /**
     * present is false for null or empty input. Null input, and text the validator cannot turn
     * into code points, return with only present set.
     */
    fun fillMrzRecord(input: String?, mrz: TextAnalysis = TextAnalysis()): TextAnalysis {
        mrz.present = input != null && !input.isEmpty()
        if (input == null) return mrz

        val codePoints: IntArray? = queries.toCodePointArray(input)
        if (codePoints == null) return mrz

        mrz.allAlphaNumeric = queries.alphanumeric(codePoints, true)
        mrz.allLetterCharactersAreUpperCase = queries.allUppercase(codePoints)
        mrz.allMRZ = queries.onlyMrzCharacters(codePoints)
        mrz.allUpperLowerCaseAZ = queries.onlyAlpha(codePoints, true)
        mrz.allDefinedCodePoints = queries.allDefined(codePoints)
        mrz.containsMRZFiller = queries.containsFiller(codePoints)
        mrz.containsWhitespace = queries.containsWhitespace(codePoints)

        // count is the UTF-16 length, so a character outside the Basic Multilingual Plane counts
        // as 2.
        mrz.count = input.length
        // Block and script names are joined with commas, and the field is null when no name is
        // non-empty.
        mrz.unicodeBlocks = joinNonEmpty(",", queries.unicodeBlocks(codePoints))
        mrz.unicodeScripts = joinNonEmpty(",", queries.unicodeScripts(codePoints))
        mrz.containsAllASCII = canEncodeAscii(input)
        mrz.containsDiacritics = queries.hasDiacritics(input)
        return mrz
    }

    /**
     * Adds line facts and, where the text can be read, MRZ fields to analytics, then returns the
     * same object; null or blank text leaves it unchanged.
     */
    fun parseMrzText(text: String?, analytics: MRZOCR): MRZOCR {
        if (text == null) return analytics
        analytics.run {
            text.trim { it <= ' ' }.let { clean: String ->
                if (clean.isEmpty()) return analytics

                val lines: List<String> = clean.split("\n")
                // Drop trailing empty lines
                val nonBlankLines = lines.dropLastWhile { line -> line.isEmpty() }
                // The count is set before any parsing, so it stays even if parsing fails. The
                // trimmed text starts with a non-blank character, so the first line is never empty
                // and the list always has an element.
                setMrzLineCount(nonBlankLines.size)

                val expected: Int = nonBlankLines[0].length
                val consistent = nonBlankLines.all { line -> line.length == expected }
                // The length is only stored when every line matches the first; lines of 44 and 43
                // characters leave it unset.
                if (consistent) {
                    setMrzLineLength(expected)
                }
                val line = nonBlankLines.get(0)
                val trimmed = line.trim { it <= ' ' }

                // A single 30-character line starting with D1 or D< skips MRZInfo: characters 0-1
                // give the document code, 2-4 the issuing state and 5 the version. A line starting
                // D<UTO1 gives D<, UTO and 1.
                if (nonBlankLines.size == 1
                    && trimmed.length == 30
                    && (trimmed.startsWith("D1") || trimmed.startsWith("D<"))
                ) {
                    setDocumentType("EU_EDL")
                    setDocumentCode(trimmed.substring(0, 2))
                    setIssuingStateOrOrganization(trimmed.substring(2, 5))
                    setDocumentVersion(trimmed.substring(5, 6))
                } else {
                    // Newlines are removed without trimming first. If MRZInfo rejects the text,
                    // analytics keeps only the line count and length set above.
                    val fullMrz = text.replace("\n", "")
                    // Only IllegalArgumentException is caught; any other exception from MRZInfo or
                    // fillMrzOcr reaches the caller.
                    try {
                        val mrz = MRZInfo(fullMrz)
                        fillMrzOcr(mrz, analytics)
                    } catch (ignored: IllegalArgumentException) {
                    }
                }
            }
        }
        return analytics
    }

    /**
     * Keeps items that are neither null nor empty, in order: ["A", null, "", "B"] with a comma
     * gives A,B. Null input, or no kept item, gives null.
     */
    fun joinNonEmpty(delimiter: String, array: List<String?>?): String? {
        if (array == null) {
            return null
        }
        val nonEmpty: MutableList<String> = ArrayList<String>()
        for (item in array) {
            if (!item.isNullOrEmpty()) {
                nonEmpty.add(item)
            }
        }
        if (nonEmpty.isEmpty()) {
            return null
        }
        return nonEmpty.joinToString(delimiter)
    }

    /**
     * name is used as the format string for the value, with %s as the fallback: size=%s with -2
     * gives the message size=-2, and a name with no specifier becomes the whole message.
     */
    fun requireNonNegative(value: Int, name: String?) {
        if (value < 0) {
            val fmt = name ?: "%s"
            throw IllegalArgumentException(String.format(fmt, value))
        }
    }

    /**
     * Removes null elements into a new list and leaves the source unchanged; a null source or an
     * empty result gives null.
     */
    fun <T> toNonEmptyList(src: MutableCollection<T>?): List<T>? {
        if (src == null) return null
        src.filterNotNull()
            ?.takeIf { it.isNotEmpty() }
            ?.let { result: Iterable<T> ->
                return result.toList()
            }
        return null
    }

    /**
     * A null value, and a toString that yields null, both become <<NULL>>.
     */
    fun toSafeString(value: Any?): String {
        if (value == null) return "<<NULL>>"
        val string: String? = value.toString()
        return string ?: "<<NULL>>"
    }


    companion object {
        /**
         * Shared zone for every calendar and date format built in this class.
         */
        private val utcZone: TimeZone = TimeZone.getTimeZone("UTC")
        private val asciiEncoder: CharsetEncoder = StandardCharsets.US_ASCII.newEncoder()

        val eyeColors: Set<EyeColor> = setOf(
            EyeColor.BLACK, EyeColor.BLUE,
            EyeColor.BROWN, EyeColor.GRAY, EyeColor.GREEN,
            EyeColor.MULTI_COLORED, EyeColor.PINK
        )

        val genders: Set<Gender> = setOf(
            Gender.MALE, Gender.FEMALE
        )

        val digits: Set<Int> = setOf(
            1, 2, 3, 9, 4, 5, 8, 7, 6
        )

        /**
         * Built on first access through InstanceHolder, whose initialisation the JVM runs once.
         */
        val instance: DataConverter
            get() = InstanceHolder.instance
    }

    /**
     * Uses a fresh UTC calendar, so the result is the UTC year even near midnight in other zones.
     */
    private fun getYear(millisInUtc: Long): Int {
        val calendar: Calendar = utcCalendar
        calendar.setTimeInMillis(millisInUtc)
        return calendar.get(Calendar.YEAR)
    }

    /**
     * Level.parse accepts a level name or an integer value; text it rejects gives null instead of
     * an exception.
     */
    private fun parseLevel(levelName: String?): LocalizedName? {
        if (levelName == null) {
            return null
        }
        try {
            val lvl = Level.parse(levelName)
            return toLevelRecord(lvl)
        } catch (ignored: IllegalArgumentException) {
            return null
        }
    }

    /**
     * Prints the full trace into memory, then cuts it to maxLength characters, with the last one
     * replaced by an ellipsis when cut.
     */
    private fun stackTraceText(t: Throwable, maxLength: Int): String {
        val errorWriter = StringWriter()
        PrintWriter(errorWriter).use { writer ->
            t.printStackTrace(writer)
            writer.flush()
            return errorWriter.toString().truncate(maxLength)
        }
    }

    /**
     * Each read builds a new Calendar, so callers that change it never share state.
     */
    private val utcCalendar: Calendar
        get() = Calendar.getInstance(utcZone)

    /**
     * Returns a new formatter on each call, set to UTC and Locale.ROOT so output does not depend
     * on the device locale.
     */
    fun createDateFormat(): SimpleDateFormat {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS zzz", Locale.ROOT)
        format.timeZone = utcZone
        return format
    }

    /**
     * Reverses toExceptionLogItem: the level text goes back through parseLevel, so an unknown name
     * leaves the level null. The message and stack trace are cut again to 255 and 8192 characters.
     */
    fun copyLogItem(src: ExceptionLogItem, dst: LogEntry = LogEntry()): LogEntry {
        dst.setCategory(src.category)
        dst.setLevel(parseLevel(src.level))
        dst.setMessage(src.message?.let { it.truncate() })
        dst.setStackTrace(src.stackTrace?.let { it.truncate(8192) })
        dst.setTimestamp(src.timestamp)
        return dst
    }

    /**
     * Parses strictly in UTC: with leniency off, a month of 13 or a day past the month's end makes
     * parse throw, and that ParseException becomes null.
     */
    fun parseCalendar(input: String?, pattern: String): Calendar? {
        if (input == null) {
            return null
        }
        val result: Calendar = utcCalendar
        result.isLenient = false
        var format: DateFormat = SimpleDateFormat(pattern, Locale.ROOT)
        format.setTimeZone(utcZone)
        format.setLenient(false)
        try {
            val date = format.parse(input)
            result.time = date
            return result
        } catch (ignored: ParseException) {
            return null
        }
    }

    fun parseDate(input: String?): Calendar? {
        return parseCalendar(input, "yyyyMMdd")
    }

    fun parseDateTime(input: String?): Calendar? {
        return parseCalendar(input, "yyyyMMddHHmmss")
    }

    /**
     * Gives the year of the instant in UTC; null input gives null.
     */
    fun toYear(input: java.util.Date?): Int? {
        if (input == null) return null
        return getYear(input.time)
    }


    private object InstanceHolder {
        val instance: DataConverter = DataConverter(StringValidator.instance)
    }
}
