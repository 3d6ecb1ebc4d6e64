/*
 * Turns parsed travel-document data groups into flat report objects of presence flags, counts,
 * character-class results and cross-checks. projectInto drives the DG11 path: it calls each field
 * mapper in turn. Each mapper runs one text analysis and copies its results into same-prefixed
 * report fields. It then fills birth year and list flags and, when DG1 is given, compares names
 * and personal number against the MRZ. projectPassport drives the DG1 path: it trims two MRZ
 * strings, compares them code point by code point, stores the result as a bit string chosen by
 * image type, and records one mismatching character pair. The other project methods each fill
 * their own report for DG12, DG14, DG15, DG7, DG2 or COM. Reports are mutated in place and
 * returned, and getInstance hands out one shared instance.
 */
package app.mapping

import document.ComFile
import document.Dg11File
import document.Dg12File
import document.Dg14File
import document.Dg15File
import document.Dg1File
import document.Dg2File
import document.Dg7File
import document.MrzInfo
import biometrics.FaceImageHolder
import nl.galtatia.logging.ImageType
import org.jmrtd.lds.PACEInfo
import passport.mrz.ComReport
import passport.mrz.CorrectionRecord
import passport.mrz.Dg12Report
import passport.mrz.Dg14Report
import passport.mrz.Dg15Report
import passport.mrz.Dg1Log
import passport.mrz.Dg2Report
import passport.mrz.Dg7Report
import passport.mrz.MrzFieldReport
import person.Gender
import java.util.Calendar
import java.util.Random
import kotlin.math.max

/**
 * Holds only the three collaborators as read-only properties. All text analysis, cleaning, date
 * parsing and joining is delegated to them, and results go into caller-supplied or freshly built
 * report objects.
 */
class MrzProjector(
    private val projectionSupport: DataConverter,
    private val biometricsProjector: ModelMapper,
    private val codePointQueries: StringValidator
) {
    /**
     * Every single-field mapper here follows the same pattern: one analyzeText call on one DG11
     * value, then each property of the result copied to the matching prefixed field. A new field
     * needs both a new mapper and a call from projectInto. This one covers the profession value.
     */
    private fun mapDocumentFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val analysis = projectionSupport.analyzeText(
            source.profession()
        )
        destination.professionPresent = analysis.present
        destination.professionAllAlphaNummeric = analysis.allAlphaNumeric
        destination.professionAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.professionAllMRZ = analysis.allMRZ
        destination.professionAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.professionAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.professionContainsMRZFiller = analysis.containsMRZFiller
        destination.professionContainsWhitespace = analysis.containsWhitespace
        destination.professionCount = analysis.count
        destination.professionUnicodeBlocks = analysis.unicodeBlocks
        destination.professionUnicodeScripts = analysis.unicodeScripts
    }

    /**
     * A null byte array and a zero-length one both count as absent.
     */
    private fun setContentFlag(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        destination.proofOfCitizenshipPresent = !source.proofOfCitizenship().isEmptyBytes()
    }

    /**
     * Same pattern as mapDocumentFields, for the telephone value.
     */
    private fun mapSecondFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val analysis = projectionSupport.analyzeText(
            source.telephone()
        )
        destination.telephonePresent = analysis.present
        destination.telephoneAllAlphaNummeric = analysis.allAlphaNumeric
        destination.telephoneAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.telephoneAllMRZ = analysis.allMRZ
        destination.telephoneAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.telephoneAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.telephoneContainsMRZFiller = analysis.containsMRZFiller
        destination.telephoneContainsWhitespace = analysis.containsWhitespace
        destination.telephoneCount = analysis.count
        destination.telephoneUnicodeBlocks = analysis.unicodeBlocks
        destination.telephoneUnicodeScripts = analysis.unicodeScripts
    }

    /**
     * Same pattern as mapDocumentFields, for the title value.
     */
    private fun mapThirdFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val analysis = projectionSupport.analyzeText(
            source.title()
        )
        destination.titlePresent = analysis.present
        destination.titleAllAlphaNummeric = analysis.allAlphaNumeric
        destination.titleAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.titleAllMRZ = analysis.allMRZ
        destination.titleAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.titleAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.titleContainsMRZFiller = analysis.containsMRZFiller
        destination.titleContainsWhitespace = analysis.containsWhitespace
        destination.titleCount = analysis.count
        destination.titleUnicodeBlocks = analysis.unicodeBlocks
        destination.titleUnicodeScripts = analysis.unicodeScripts
    }

    /**
     * Cross-checks DG11 names and personal number against the DG1 MRZ. Identifiers and the name of
     * holder are cleaned with the flag false, and both personal numbers with true, so each
     * comparison sees both sides cleaned the same way. Each flag is written only when both of its
     * inputs are non-null; otherwise the field keeps whatever the report already held. The
     * returned report is the same instance that was passed in.
     */
    private fun applyMatchFlags(
        source: Dg11File,
        destination: MrzFieldReport,
        dg1: Dg1File
    ): MrzFieldReport {
        // Without MRZ info nothing is compared and the report comes back unchanged.
        val mrzInfo = dg1.mrzInfo()
        if (mrzInfo != null) {
            val primary = codePointQueries.cleanString(
                false,
                mrzInfo.primaryIdentifier()
            )
            val secondary = codePointQueries.cleanString(
                false,
                mrzInfo.secondaryIdentifier()
            )
            val dg1PersonalNumber = codePointQueries.cleanString(
                true,
                mrzInfo.personalNumber()
            )
            val dg11PersonalNumber = codePointQueries.cleanString(
                true,
                source.personalNumber()
            )
            val nameOfHolder = codePointQueries.cleanString(
                false,
                source.nameOfHolder()
            )
            // The parts are joined with an empty separator, so they abut and a match can span two
            // parts. For example, parts "ANNA" and "MARIE" give "ANNAMARIE", which contains "AM".
            val otherNamesText = projectionSupport.joinNonEmpty(
                "",
                source.otherNames()
            )
            // A true prefix flag always implies a true contained flag for the same identifier,
            // since startsWith is a special case of contains.
            if (nameOfHolder != null) {
                if (primary != null) {
                    destination.primaryIdentifierIsPrefixOfNameOfHolder =
                        nameOfHolder.startsWith(primary)
                    destination.primaryIdentifierIsContainedInNameOfHolder =
                        nameOfHolder.contains(primary)
                }
                if (secondary != null) {
                    destination.secondaryIdentifierIsPrefixOfNameOfHolder =
                        nameOfHolder.startsWith(secondary)
                    destination.secondaryIdentifierIsContainedInNameOfHolder =
                        nameOfHolder.contains(secondary)
                }
            }
            if (otherNamesText != null) {
                if (primary != null)
                    destination.primaryIdentifierIsContainedInOtherNames =
                        otherNamesText.contains(primary)
                if (secondary != null)
                    destination.secondaryIdentifierIsContainedInOtherNames =
                        otherNamesText.contains(secondary)
            }
            // personalNumberMatchesDG1 stays untouched unless both cleaned numbers exist, so a
            // missing number is not recorded as a mismatch.
            if (
                dg11PersonalNumber != null &&
                dg1PersonalNumber != null
            ) {
                destination.personalNumberMatchesDG1 =
                    dg1PersonalNumber == dg11PersonalNumber
            }
        }
        return destination
    }

    // Picks one mismatching position (at random if there are several) and records
    // both characters there, plus their weights when available.
    private fun pickCorrectionDigit(
        untaintedDg1MRZ: String,
        untaintedMRZ: String,
        comparisonbits: BooleanArray,
        charWeights: Array<FloatArray>?
    ): CorrectionRecord? {
        // Collects every position whose bit is false. For bits [true, false, true, false] the list
        // is [1, 3].
        val mismatchIndices = ArrayList<Int>()
        for ((index, matched) in comparisonbits.withIndex()) {
            if (!matched) {
                mismatchIndices.add(index)
            }
        }
        // An array with no false bits, including an empty one, yields no record.
        if (mismatchIndices.isEmpty()) {
            return null
        }
        // With several mismatches the position is drawn uniformly from a new Random each call, so
        // repeated runs on the same input can record different positions.
        val selectedIndex =
            if (mismatchIndices.size == 1)
                mismatchIndices[0]
            else
                mismatchIndices[Random().nextInt(mismatchIndices.size)]
        val record = CorrectionRecord()
        // The bit index is used directly as a char index into both strings.
        val selectedDg1Char = untaintedDg1MRZ[selectedIndex]
        val selectedPassportChar = untaintedMRZ[selectedIndex]
        record.primaryChar = selectedDg1Char.toString()
        record.secondaryChar = selectedPassportChar.toString()
        // Weights are looked up only when the weight table has a row for the selected position;
        // otherwise the record carries just the two characters.
        if (charWeights != null && charWeights.size > selectedIndex) {
            var primaryCharIndex = -1
            var secondaryCharIndex = -1
            // Finds the ALPHABET column of each character. A character not in ALPHABET, such as a
            // lowercase letter, leaves its index at -1, and then no weights are recorded.
            for (index in ALPHABET.indices) {
                val char = ALPHABET[index]
                if (char == selectedDg1Char) {
                    primaryCharIndex = index
                }
                if (char == selectedPassportChar) {
                    secondaryCharIndex = index
                }
            }
            if (primaryCharIndex != -1 && secondaryCharIndex != -1) {
                // The row must reach the larger of the two columns. For example, 'B' is column 2
                // and '8' is column 35, so the row needs at least 36 entries.
                if (charWeights[selectedIndex].size > max(
                        primaryCharIndex,
                        secondaryCharIndex
                    )
                ) {
                    record.primaryWeight = charWeights[selectedIndex][primaryCharIndex]
                    record.secondaryWeight = charWeights[selectedIndex][secondaryCharIndex]
                }
            }
        }
        return record
    }

    /**
     * Renders the comparison as one digit per position. For example, [true, false, true] becomes
     * "101", and an empty array becomes "".
     */
    private fun toBinaryString(
        comparisonbits: BooleanArray
    ): String {
        return buildString {
            comparisonbits.forEach { append(if (it) "1" else "0") }
        }
    }

    /**
     * Treats null and a zero-length array alike as empty.
     */
    private fun ByteArray?.isEmptyBytes(): Boolean {
        return this == null || this.isEmpty()
    }

    /**
     * Same pattern for the name of holder. Unlike the other single-field mappers, it also copies
     * the all-ASCII and diacritics results.
     */
    private fun mapTertiaryFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val analysis = projectionSupport.analyzeText(
            source.nameOfHolder()
        )
        destination.nameOfHolderPresent = analysis.present
        destination.nameOfHolderAllAlphaNummeric = analysis.allAlphaNumeric
        destination.nameOfHolderAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.nameOfHolderAllMRZ = analysis.allMRZ
        destination.nameOfHolderAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.nameOfHolderAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.nameOfHolderContainsMRZFiller = analysis.containsMRZFiller
        destination.nameOfHolderContainsWhitespace = analysis.containsWhitespace
        destination.nameOfHolderCount = analysis.count
        destination.nameOfHolderUnicodeBlocks = analysis.unicodeBlocks
        destination.nameOfHolderUnicodeScripts = analysis.unicodeScripts
        destination.nameOfHolderContainsAllASCII = analysis.containsAllASCII
        destination.nameOfHolderContainsDiacritics = analysis.containsDiacritics
    }

    /**
     * Each of the three early exits sets otherNamesPresent to false and leaves the remaining
     * otherNames fields as they were. otherNamesPartsCount counts the raw list entries, so two
     * entries give 2 whatever joinNonEmpty keeps.
     */
    private fun mapListNames(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val list = source.otherNames() ?: run {
            destination.otherNamesPresent = false
            return
        }
        if (list.isEmpty()) {
            destination.otherNamesPresent = false
            return
        }
        val text = projectionSupport.joinNonEmpty("", list) ?: run {
            destination.otherNamesPresent = false
            return
        }
        val analysis = projectionSupport.analyzeText(text)
        destination.otherNamesPresent = analysis.present
        destination.otherNamesAllAlphaNummeric = analysis.allAlphaNumeric
        destination.otherNamesAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.otherNamesAllMRZ = analysis.allMRZ
        destination.otherNamesAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.otherNamesAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.otherNamesContainsMRZFiller = analysis.containsMRZFiller
        destination.otherNamesContainsWhitespace = analysis.containsWhitespace
        destination.otherNamesCount = analysis.count
        destination.otherNamesPartsCount = list.size
        destination.otherNamesUnicodeBlocks = analysis.unicodeBlocks
        destination.otherNamesUnicodeScripts = analysis.unicodeScripts
        destination.otherNamesContainsAllASCII = analysis.containsAllASCII
        destination.otherNamesContainsDiacritics = analysis.containsDiacritics
    }

    private fun mapSummaryFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val analysis = projectionSupport.analyzeText(
            source.personalNumber()
        )
        destination.personalNumberPresent = analysis.present
        destination.personalNumberAllAlphaNummeric = analysis.allAlphaNumeric
        destination.personalNumberAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.personalNumberAllMRZ = analysis.allMRZ
        destination.personalNumberAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.personalNumberAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.personalNumberContainsMRZFiller = analysis.containsMRZFiller
        destination.personalNumberContainsWhitespace = analysis.containsWhitespace
        destination.personalNumberCount = analysis.count
        destination.personalNumberUnicodeBlocks = analysis.unicodeBlocks
        destination.personalNumberUnicodeScripts = analysis.unicodeScripts
    }

    private fun mapAuxFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val analysis = projectionSupport.analyzeText(
            source.personalSummary()
        )
        destination.personalSummaryPresent = analysis.present
        destination.personalSummaryAllAlphaNummeric = analysis.allAlphaNumeric
        destination.personalSummaryAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.personalSummaryAllMRZ = analysis.allMRZ
        destination.personalSummaryAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.personalSummaryAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.personalSummaryContainsMRZFiller = analysis.containsMRZFiller
        destination.personalSummaryContainsWhitespace = analysis.containsWhitespace
        destination.personalSummaryCount = analysis.count
        destination.personalSummaryUnicodeBlocks = analysis.unicodeBlocks
        destination.personalSummaryUnicodeScripts = analysis.unicodeScripts
    }

    /**
     * A null from trimFiller resets all four fields, so a reused Dg1Log keeps no values from an
     * earlier document. primaryLength counts UTF-16 chars of the trimmed text. Scripts and blocks
     * are computed on its code points and stored comma-joined.
     */
    private fun setPrimaryLines(
        destination: Dg1Log,
        mrzInfo: MrzInfo
    ) {
        val text = codePointQueries.trimFiller(
            mrzInfo.primaryIdentifier()
        ) ?: run {
            destination.primaryPresent = false
            destination.primaryLength = null
            destination.primaryScripts = null
            destination.primaryBlocks = null
            return
        }
        destination.primaryPresent = true
        destination.primaryLength = text.length
        val codePoints = codePointQueries.toCodePointArray(text)
        destination.primaryScripts = projectionSupport.joinNonEmpty(
            ",",
            codePointQueries.unicodeScripts(codePoints)
        )
        destination.primaryBlocks = projectionSupport.joinNonEmpty(
            ",",
            codePointQueries.unicodeBlocks(codePoints)
        )
    }

    /**
     * Place of birth is joined and analysed like other names. placeOfBirthPartsCount is the raw
     * list size.
     */
    private fun mapNameFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val list = source.placeOfBirth() ?: run {
            destination.placeOfBirthPresent = false
            return
        }
        val text = projectionSupport.joinNonEmpty("", list) ?: return
        val analysis = projectionSupport.analyzeText(text)
        destination.placeOfBirthPresent = analysis.present
        destination.placeOfBirthAllAlphaNummeric = analysis.allAlphaNumeric
        destination.placeOfBirthAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.placeOfBirthAllMRZ = analysis.allMRZ
        destination.placeOfBirthAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.placeOfBirthAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.placeOfBirthContainsMRZFiller = analysis.containsMRZFiller
        destination.placeOfBirthContainsWhitespace = analysis.containsWhitespace
        destination.placeOfBirthCount = analysis.count
        destination.placeOfBirthPartsCount = list.size
        destination.placeOfBirthUnicodeBlocks = analysis.unicodeBlocks
        destination.placeOfBirthUnicodeScripts = analysis.unicodeScripts
    }

    /**
     * Permanent address is handled like other names. Both a null list and a null joined text set
     * permanentAddressPresent to false.
     */
    fun mapPrimaryNames(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val list = source.permanentAddress() ?: run {
            destination.permanentAddressPresent = false
            return
        }
        val text = projectionSupport.joinNonEmpty("", list) ?: run {
            destination.permanentAddressPresent = false
            return
        }
        val analysis = projectionSupport.analyzeText(text)
        destination.permanentAddressPresent = analysis.present
        destination.permanentAddressAllAlphaNummeric = analysis.allAlphaNumeric
        destination.permanentAddressAllDefinedCodePoints = analysis.allDefinedCodePoints
        destination.permanentAddressAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.permanentAddressAllMRZ = analysis.allMRZ
        destination.permanentAddressAllUpperLowerCaseAZ = analysis.allUpperLowerCaseAZ
        destination.permanentAddressContainsMRZFiller = analysis.containsMRZFiller
        destination.permanentAddressContainsWhitespace = analysis.containsWhitespace
        destination.permanentAddressCount = analysis.count
        destination.permanentAddressPartsCount = list.size
        destination.permanentAddressUnicodeBlocks = analysis.unicodeBlocks
        destination.permanentAddressUnicodeScripts = analysis.unicodeScripts
    }

    /**
     * Does nothing unless both MRZ strings are supplied. Both strings are trimmed the same way
     * before comparison, and mrzLength is taken from the trimmed mrzInfoString. correctionRecord
     * is written only when a comparison was possible. It can be set to null when every position
     * matches.
     */
    fun setImageData(
        destination: Dg1Log,
        imageType: ImageType?,
        untaintedDg1MRZ: String?,
        mrzInfoString: String?,
        charWeights: Array<FloatArray>?
    ) {
        if (
            untaintedDg1MRZ != null &&
            mrzInfoString != null
        ) {
            val normalizedPassportImageMrz = trimMrz(mrzInfoString)
            val normalizedMRZ = trimMrz(untaintedDg1MRZ)
            destination.mrzLength = normalizedPassportImageMrz.length
            val comparisonbits = compareMrzBits(
                normalizedMRZ,
                normalizedPassportImageMrz
            )
            if (comparisonbits != null) {
                destination.correctionRecord = pickCorrectionDigit(
                    normalizedMRZ,
                    normalizedPassportImageMrz,
                    comparisonbits,
                    charWeights
                )
            }
            // When no comparison was possible, null is written to the chosen bits field, clearing
            // any earlier value there. The other image-type fields are left alone.
            val bitString = comparisonbits?.let(::toBinaryString)
            // A null image type goes to imageBits, and each ImageType value has its own field.
            when (imageType) {
                null -> destination.imageBits = bitString
                ImageType.FRONT -> destination.frontImageBits = bitString
                ImageType.BACK -> destination.backImageBits = bitString
                ImageType.CUSTOM -> destination.customImageBits = bitString
            }
        }
    }

    /**
     * Returns null when the first string is empty, when the UTF-16 lengths differ, when either
     * code-point conversion yields null, or when the code-point counts differ. Otherwise, true
     * marks equal code points. For example, "P<A" against "P<B" gives [true, true, false].
     */
    fun compareMrzBits(
        untaintedMRZ: String,
        untaintedDg1MRZ: String
    ): BooleanArray? {
        if (
            untaintedMRZ.isEmpty() ||
            untaintedMRZ.length != untaintedDg1MRZ.length
        ) {
            return null
        }
        val mrzCodePoints = codePointQueries.toCodePointArray(untaintedMRZ) ?: return null
        val dg1MrzCodePoints = codePointQueries.toCodePointArray(untaintedDg1MRZ) ?: return null
        // The array is sized from the second string's code points. Two strings of equal UTF-16
        // length can still differ in code-point count, and then no comparison is made.
        if (mrzCodePoints.size != dg1MrzCodePoints.size) {
            return null
        }
        return BooleanArray(dg1MrzCodePoints.size) { index ->
            mrzCodePoints[index] == dg1MrzCodePoints[index]
        }
    }

    // Drops line breaks, then trims characters up to and including the space from both ends.
    fun trimMrz(mrz: String): String {
        // Only "\n" is removed throughout. A "\r" or tab is control-range and is stripped only at
        // the ends, so " AB\r\nCD \n" becomes "AB\rCD".
        val trimmedLeading = mrz.replace("\n", "")
        var start = 0
        var end = trimmedLeading.length - 1
        while (start <= end && trimmedLeading[start].code <= 32) {
            start++
        }
        // For input that is empty or all whitespace, start passes end, and the substring below is
        // "".
        while (start <= end && trimmedLeading[end].code <= 32) {
            end--
        }
        return trimmedLeading.substring(
            startIndex = start,
            endIndex = end + 1
        )
    }

    /**
     * Returns "" rather than null when the value is null or cannot be parsed. A new date format is
     * created for each call.
     */
    fun formatDate(rawValue: String?): String {
        val calendar = projectionSupport.parseDateTime(rawValue)
        return if (calendar == null) {
            ""
        } else {
            projectionSupport.createDateFormat().format(
                calendar.time
            )
        }
    }

    /**
     * Fills a fresh report, so no field carries over from a previous projection.
     */
    fun project(
        source: Dg11File,
        dg1: Dg1File?
    ): MrzFieldReport {
        return projectInto(
            source = source,
            destination = MrzFieldReport(),
            dg1 = dg1
        )
    }

    /**
     * Runs every DG11 mapper and then the DG1 cross-check on the supplied report. When a report is
     * reused, any field a path does not write keeps its earlier value. Examples are yearOfBirth
     * when the birth date does not parse and the match flags when dg1 is null.
     */
    fun projectInto(
        source: Dg11File,
        destination: MrzFieldReport,
        dg1: Dg1File?
    ): MrzFieldReport {
        mapHeaderFields(
            source = source,
            destination = destination
        )
        mapTertiaryFields(
            source = source,
            destination = destination
        )
        mapPrimaryNames(
            source = source,
            destination = destination
        )
        mapSummaryFields(
            source = source,
            destination = destination
        )
        mapAuxFields(
            source = source,
            destination = destination
        )
        mapNameFields(
            source = source,
            destination = destination
        )
        mapDocumentFields(
            source = source,
            destination = destination
        )
        setContentFlag(
            source = source,
            destination = destination
        )
        mapSecondFields(
            source = source,
            destination = destination
        )
        mapThirdFields(
            source = source,
            destination = destination
        )
        mapListNames(
            source = source,
            destination = destination
        )
        // yearOfBirth is set only when the full birth date parses, and is otherwise left as it
        // was.
        val birthDate = projectionSupport.parseDate(
            source.fullDateOfBirth()
        )
        destination.fullDateOfBirthPresent = birthDate != null
        if (birthDate != null) {
            destination.yearOfBirth = birthDate.get(Calendar.YEAR)
        }
        // The two flags differ for an empty list: null gives false and false, an empty list gives
        // notEmpty false and present true, and one entry gives true and true.
        destination.otherValidTDNumbersNotEmpty = !(
            source.otherValidTDNumbers().isNullOrEmpty()
        )
        destination.otherValidTDNumbersPresent =
            source.otherValidTDNumbers() != null
        destination.tagPresenceList = projectionSupport.toNonEmptyList(
            source.tagPresenceList()
        )
        if (dg1 != null) {
            applyMatchFlags(
                source = source,
                destination = destination,
                dg1 = dg1
            )
        }
        return destination
    }

    /**
     * Fills DG12 presence flags: null or empty strings and lists count as absent, and so do null
     * or zero-length byte arrays.
     */
    fun projectRecordInfo(
        source: Dg12File,
        destination: Dg12Report = Dg12Report()
    ): Dg12Report {
        val parsedIssueDate = projectionSupport.parseDate(
            source.issueDate()
        )
        destination.issueDatePresent = parsedIssueDate != null
        destination.issuingAuthorityPresent = !(
            source.issuingAuthority().isNullOrEmpty()
        )
        destination.taxExitPresent = !source.taxExit().isEmptyBytes()
        destination.endorsementsPresent = !source.endorsements().isEmptyBytes()
        destination.personalizationPresent = !(
            source.personalization().isNullOrEmpty()
        )
        destination.otherPersonsPresent = !(
            source.otherPersons().isNullOrEmpty()
        )
        destination.otherAuthorities = projectionSupport.toNonEmptyList(
            source.otherAuthorities()
        )
        // Issue year and epoch milliseconds come from the same parsed date and are written only
        // when parsing succeeds.
        if (parsedIssueDate != null) {
            destination.issueYear = parsedIssueDate.get(Calendar.YEAR)
            destination.issueTimeMillis = parsedIssueDate.timeInMillis
        }
        // dateOfIssue is formatted only when isPlausibleBirthDate accepts the raw value; otherwise
        // the field is left as it was. The same applies to placeOfIssue when the text is null or
        // empty.
        if (projectionSupport.isPlausibleBirthDate(source.dateOfIssue())) {
            destination.dateOfIssue = formatDate(source.dateOfIssue())
        }
        if (!source.placeOfIssueText().isNullOrEmpty()) {
            destination.placeOfIssue = source.placeOfIssueText()
        }
        destination.remarksPresent = !(
            source.remarks().isNullOrEmpty()
        )
        return destination
    }

    /**
     * Stores the raw bytes as given, next to the PACE protocol strings taken from the parsed file.
     */
    fun projectBytes(
        bytes: ByteArray?,
        source: Dg14File,
        destination: Dg14Report = Dg14Report()
    ): Dg14Report {
        destination.rawBytes = bytes
        destination.paceProtocols = extractPaceProtocols(source.paceInfos())
        return destination
    }

    /**
     * algorithm becomes "" both when there is no public key and when the key reports no algorithm
     * name.
     */
    fun projectKey(
        bytes: ByteArray?,
        source: Dg15File,
        destination: Dg15Report = Dg15Report()
    ): Dg15Report {
        destination.rawBytes = bytes
        val publicKey = source.publicKey()
        destination.algorithm = if (publicKey == null) "" else publicKey.algorithm.orEmpty()
        return destination
    }

    /**
     * present is true only for a non-null image list with at least one entry.
     */
    fun projectHasSubRecords(
        source: Dg7File,
        destination: Dg7Report = Dg7Report()
    ): Dg7Report {
        destination.present = !source.images().isNullOrEmpty()
        return destination
    }

    /**
     * Returns null, leaving destination untouched, when DG1 has no MRZ info; otherwise it returns
     * destination. The string compared against untaintedDG1MRZ is mrzInfo.toString().
     */
    fun projectPassport(
        source: Dg1File,
        destination: Dg1Log,
        imageType: ImageType?,
        untaintedDG1MRZ: String?,
        charWeights: Array<FloatArray>?
    ): Dg1Log? {
        val mrzInfo = source.mrzInfo() ?: return null
        setImageData(
            destination = destination,
            imageType = imageType,
            untaintedDg1MRZ = untaintedDG1MRZ,
            mrzInfoString = mrzInfo.toString(),
            charWeights = charWeights
        )
        destination.dateOfExpiry = mrzInfo.dateOfExpiry
        destination.documentCode = mrzInfo.documentCode()
        val gender = mrzInfo.gender()
        // The three gender flags are computed independently, so UNKNOWN sets genderUnknown and
        // also sets genderKnown if validGenders contains it.
        destination.genderKnown = gender in DataConverter.validGenders()
        destination.genderUnknown = gender == Gender.UNKNOWN
        destination.genderUnspecified = gender == Gender.UNSPECIFIED
        destination.nationalityEqualsIssuer =
            projectionSupport.nationalityEqualsIssuer(mrzInfo)
        destination.issuingState = mrzInfo.issuingState()
        // Optional data counts as absent when null, empty, or treated by
        // MrzInfo.equalsIgnoringFiller as equal to "".
        destination.optionalData1Present =
            !mrzInfo.optionalData1().isEmptyOrBlank()
        destination.optionalData2Present =
            !mrzInfo.optionalData2().isEmptyOrBlank()
        destination.optionalData3Present =
            !mrzInfo.optionalData3().isEmptyOrBlank()
        setPrimaryLines(destination, mrzInfo)
        setSecondaryLines(destination, mrzInfo)
        val cleanedDateOfBirth = codePointQueries.cleanString(
            false,
            mrzInfo.dateOfBirth
        )
        // birthYearPrefix is the first two characters of the cleaned date of birth. For example,
        // "850312" gives "85". It is written only when at least two characters remain, and
        // otherwise keeps its earlier value.
        destination.dateOfBirthPresent = !cleanedDateOfBirth.isEmptyOrBlank()
        if (
            cleanedDateOfBirth != null &&
            !cleanedDateOfBirth.isEmptyOrBlank() &&
            cleanedDateOfBirth.length >= 2
        ) {
            destination.birthYearPrefix = cleanedDateOfBirth.substring(0, 2)
        }
        return destination
    }

    /**
     * Only sub-records that are FaceImageHolder are passed on; all others are dropped before
     * conversion.
     */
    fun projectBiometrics(
        source: Dg2File,
        destination: Dg2Report = Dg2Report()
    ): Dg2Report {
        destination.faceImages = biometricsProjector.convertRecords(
            source.subRecords.filterIsInstance<FaceImageHolder>()
        )
        return destination
    }

    /**
     * tagList is null for a null or empty id list. Otherwise the ids are joined with ", ", so two
     * ids a and b give "a, b".
     */
    fun projectAuthData(
        source: ComFile,
        destination: ComReport = ComReport()
    ): ComReport {
        destination.ldsVersion = source.ldsVersion()
        destination.unicodeVersion = source.unicodeVersion()
        val tagIds = source.tagIds()
        destination.tagList = if (tagIds == null || tagIds.size == 0) {
            null
        } else {
            tagIds.joinToString(", ")
        }
        return destination
    }

    /**
     * A null or empty collection gives an empty list. Elements that are not PACEInfo are skipped,
     * and null mapping results are dropped.
     */
    private fun extractPaceProtocols(
        paceInfos: Collection<*>?
    ): List<String> {
        if (paceInfos == null || paceInfos.isEmpty()) {
            return emptyList()
        }
        return paceInfos.filterIsInstance<PACEInfo>()
            .mapNotNull(PACEInfo::e)
    }

    /**
     * Same steps as setPrimaryLines, for the secondary identifier and the secondary fields.
     */
    private fun setSecondaryLines(
        destination: Dg1Log,
        mrzInfo: MrzInfo
    ) {
        val text = codePointQueries.trimFiller(
            mrzInfo.secondaryIdentifier()
        ) ?: run {
            destination.secondaryPresent = false
            destination.secondaryLength = null
            destination.secondaryScripts = null
            destination.secondaryBlocks = null
            return
        }
        destination.secondaryPresent = true
        destination.secondaryLength = text.length
        val codePoints = codePointQueries.toCodePointArray(text)
        destination.secondaryScripts = projectionSupport.joinNonEmpty(
            ",",
            codePointQueries.unicodeScripts(codePoints)
        )
        destination.secondaryBlocks = projectionSupport.joinNonEmpty(
            ",",
            codePointQueries.unicodeBlocks(codePoints)
        )
    }

    /**
     * Same pattern as mapDocumentFields, for custody information. It is the first mapper
     * projectInto calls.
     */
    private fun mapHeaderFields(
        source: Dg11File,
        destination: MrzFieldReport
    ) {
        val analysis = projectionSupport.analyzeText(
            source.custodyInformation()
        )
        destination.custodyInformationPresent = analysis.present
        destination.custodyInformationAllAlphaNummeric =
            analysis.allAlphaNumeric
        destination.custodyInformationAllLetterCharactersAreUpperCase =
            analysis.allLetterCharactersAreUpperCase
        destination.custodyInformationAllMRZ = analysis.allMRZ
        destination.custodyInformationAllUpperLowerCaseAZ =
            analysis.allUpperLowerCaseAZ
        destination.custodyInformationAllDefinedCodePoints =
            analysis.allDefinedCodePoints
        destination.custodyInformationContainsMRZFiller =
            analysis.containsMRZFiller
        destination.custodyInformationContainsWhitespace =
            analysis.containsWhitespace
        destination.custodyInformationCount = analysis.count
        destination.custodyInformationUnicodeBlocks = analysis.unicodeBlocks
        destination.custodyInformationUnicodeScripts = analysis.unicodeScripts
    }

    /**
     * Built once, on first access through getInstance, from the collaborators' own shared
     * instances.
     */
    private object SharedHolder {
        val instance: MrzProjector =
            MrzProjector(
                projectionSupport = DataConverter.getInstance(),
                biometricsProjector = ModelMapper.getInstance(),
                codePointQueries = StringValidator.getInstance()
            )
    }

    companion object {
        // Column order of the per-position character weights.
        private val ALPHABET =
            charArrayOf(
                '<',
                'A',
                'B',
                'C',
                'D',
                'E',
                'F',
                'G',
                'H',
                'I',
                'J',
                'K',
                'L',
                'M',
                'N',
                'O',
                'P',
                'Q',
                'R',
                'S',
                'T',
                'U',
                'V',
                'W',
                'X',
                'Y',
                'Z',
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9'
            )

        /**
         * True for null, for "", and for any string that MrzInfo.equalsIgnoringFiller treats as
         * equal to "".
         */
        private fun String?.isEmptyOrBlank(): Boolean {
            return this == null ||
                this.length == 0 ||
                MrzInfo.equalsIgnoringFiller("", this)
        }

        /**
         * Every call returns the same instance held by SharedHolder.
         */
        fun getInstance(): MrzProjector {
            return SharedHolder.instance
        }
    }
}
