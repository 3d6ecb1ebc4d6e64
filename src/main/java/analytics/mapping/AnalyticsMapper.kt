/*
 * Turns the state of a finished NFC document read into one NfcFinishedEvent for analytics.
 * buildFinishedEvent is the only public entry point. It reads flags, the OCR'd MRZ and the VIZ
 * scores from the ReadIDSession, and classifies each data group as present, read, unread or
 * failed. Then, depending on whether the chip is an ICAO MRTD or an EU driving licence, it
 * converts the parsed data-group files into summary models through the private build and to
 * helpers. The exclusion flags are read once at the start and passed to every builder, which then
 * returns null or drops the encoded SOD. The object keeps no state between calls.
 */
package analytics.mapping

import app.biometrics.ImageStandard
import app.biometrics.standard
import org.jmrtd.lds.icao.COMFile as ComFile
import org.jmrtd.lds.icao.DG11File as Dg11File
import org.jmrtd.lds.icao.DG12File as Dg12File
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG15File
import org.jmrtd.lds.icao.DG1File as Dg1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File
import org.jmrtd.lds.iso19794.FaceInfo as BiometricAttributes
import org.jmrtd.lds.iso19794.FaceImageInfo as FaceImageHolder
import org.jmrtd.lds.iso39794.FaceImageDataBlock
import org.jmrtd.lds.iso39794.FaceImageRepresentationBlock as FaceImageRepresentation
import org.jmrtd.lds.SODFile
import app.lds2.COMFile
import app.lds2.DG11File
import app.lds2.DG12File
import app.lds2.DG1File
import app.lds2.DG5File
import net.sf.scuba.data.Gender
import passport.ChipInfo
import passport.StopCondition
import app.nfc.passport.TimestampProvider
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import kotlin.math.max
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.AccessControlReason
import nl.galtatia.analytics.models.AccessControlVerdict
import nl.galtatia.analytics.models.AnalyticsImage
import nl.galtatia.analytics.models.BacStatus
import nl.galtatia.analytics.models.CredentialType
import nl.galtatia.analytics.models.DgResult
import nl.galtatia.analytics.models.DocumentDataGroupsResult
import nl.galtatia.analytics.models.DocumentEFCom
import nl.galtatia.analytics.models.DocumentEFSod
import nl.galtatia.analytics.models.DocumentEdlDataGroups
import nl.galtatia.analytics.models.DocumentIcaoDataGroups
import nl.galtatia.analytics.models.EdlDocumentDG1
import nl.galtatia.analytics.models.EdlDocumentDG11
import nl.galtatia.analytics.models.EdlDocumentDG12
import nl.galtatia.analytics.models.EdlDocumentDG5
import nl.galtatia.analytics.models.EdlDocumentDG6
import nl.galtatia.analytics.models.FieldInfo
import nl.galtatia.analytics.models.GenderType
import nl.galtatia.analytics.models.IcaoDocumentDG1
import nl.galtatia.analytics.models.IcaoDocumentDG11
import nl.galtatia.analytics.models.IcaoDocumentDG12
import nl.galtatia.analytics.models.IcaoDocumentDG14
import nl.galtatia.analytics.models.IcaoDocumentDG15
import nl.galtatia.analytics.models.IcaoDocumentDG2
import nl.galtatia.analytics.models.IcaoDocumentDG2FaceImagesInner
import nl.galtatia.analytics.models.IcaoDocumentDG7
import nl.galtatia.analytics.models.Metrics
import nl.galtatia.analytics.models.NfcChip
import nl.galtatia.analytics.models.NfcDocument
import nl.galtatia.analytics.models.NfcFinishedData
import nl.galtatia.analytics.models.NfcFinishedDataNfc
import nl.galtatia.analytics.models.NfcFinishedEvent
import nl.galtatia.analytics.models.NfcMetric
import nl.galtatia.analytics.models.NfcOperation
import nl.galtatia.analytics.models.NfcOperationDevice
import nl.galtatia.analytics.models.NfcStatusCodeCountsType
import nl.galtatia.analytics.models.OcrSubstitutions
import nl.galtatia.analytics.models.PaceStatus
import nl.galtatia.analytics.utils.AnalyticsUtils
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import org.jmrtd.lds.PACEInfo

/**
 * Stateless mapper; every helper is a pure function of its arguments, except
 * buildOcrSubstitutions, which draws a fresh random index on each call.
 */
object AnalyticsMapper {
    /**
     * Keys of the chipTelemetryData map; buildFinishedEvent looks up each of the four keys
     * separately and fills one Metrics slot per key.
     */
    enum class MetricType {
        ACCESS_CONTROL, DOCUMENT, LDS_BUFFERING, VERIFICATION
    }

    /**
     * Parses a date string with the given pattern in UTC and returns null instead of throwing when
     * the text does not match; the parameter name does not fix the format, the pattern does.
     */
    private fun parseDate(yyyymmdd: String, pattern: String): Calendar? {
        val tz = TimeZone.getTimeZone("UTC")
        // A non-lenient parser rejects impossible dates such as "31022020" with pattern ddMMyyyy,
        // so a bad chip value yields null rather than rolling over into March.
        val sdf = SimpleDateFormat(pattern, Locale.ROOT).apply {
            timeZone = tz
            isLenient = false
        }
        return try {
            // The calendar is built in the same UTC zone as the parser, so timeInMillis and the
            // year read back later are not shifted by the device's local zone.
            val cal = Calendar.getInstance(tz)
            cal.isLenient = false
            cal.time = sdf.parse(yyyymmdd)!!
            cal
        } catch (_: ParseException) {
            null
        }
    }

    /**
     * Reads the calendar year in UTC, matching parseDate; for example, "15031990" parsed with
     * ddMMyyyy gives 1990.
     */
    private fun getYear(date: Date): Int {
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.time = date
        return cal.get(Calendar.YEAR)
    }

    /**
     * Compares two strings character by character and returns a mask of '1' for equal and '0' for
     * differing positions; for example, "AB<" against "AC<" gives "101".
     */
    private fun buildMatchMask(ocr: String?, mrz: String?): String? {
        if (ocr == null || mrz == null) return null
        // A mask is only meaningful position by position, so any null input or length difference
        // yields null rather than a partial mask.
        if (ocr.length != mrz.length) return null
        val builder = ArrayList<String>(ocr.length)
        var idx = 0
        for (c in ocr) {
            builder.add(if (c == mrz[idx]) "1" else "0")
            idx++
        }
        return builder.joinToString(separator = "")
    }

    /**
     * A list counts as present only if it has at least one non-null element, so a list holding
     * nothing but nulls is reported as NOT_PRESENT.
     */
    private fun toPresence(list: List<*>?): FieldInfo.Presence {
        return if (list != null && list.filterNotNull().isNotEmpty()) {
            FieldInfo.Presence.PRESENT
        } else {
            FieldInfo.Presence.NOT_PRESENT
        }
    }

    /**
     * Maps a raw gender field to a category, ignoring case, so "m" and "M" are both SPECIFIED; any
     * value other than M, F or U, such as "X", becomes NONSTANDARD.
     */
    private fun toGenderType(value: String?): GenderType {
        return when (value?.uppercase()) {
            null -> GenderType.NOT_PRESENT
            "M", "F" -> GenderType.SPECIFIED
            "U" -> GenderType.UNSPECIFIED
            else -> GenderType.NONSTANDARD
        }
    }

    /**
     * Same categories as toGenderType but for the parsed Gender enum; UNKNOWN counts as
     * NONSTANDARD rather than UNSPECIFIED.
     */
    private fun toGenderEnum(gender: Gender?): GenderType {
        return when (gender) {
            null -> GenderType.NOT_PRESENT
            Gender.MALE, Gender.FEMALE -> GenderType.SPECIFIED
            Gender.UNSPECIFIED -> GenderType.UNSPECIFIED
            Gender.UNKNOWN -> GenderType.NONSTANDARD
        }
    }

    /**
     * One-to-one copy between the session and analytics enums; since the when is an expression,
     * adding a constant to the session enum fails compilation until it is mapped here.
     */
    private fun toAccessControlVerdict(verdict: AccessControlStatus.Verdict): AccessControlVerdict {
        return when (verdict) {
            AccessControlStatus.Verdict.UNKNOWN -> AccessControlVerdict.UNKNOWN
            AccessControlStatus.Verdict.NOT_PRESENT -> AccessControlVerdict.NOT_PRESENT
            AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED -> AccessControlVerdict.PRESENT_NOT_PERFORMED
            AccessControlStatus.Verdict.PRESENT_FAILED -> AccessControlVerdict.PRESENT_FAILED
            AccessControlStatus.Verdict.PRESENT_SUCCEEDED -> AccessControlVerdict.PRESENT_SUCCEEDED
        }
    }

    private fun toAccessControlReason(reason: AccessControlStatus.ReasonCode): AccessControlReason {
        return when (reason) {
            AccessControlStatus.ReasonCode.UNKNOWN -> AccessControlReason.UNKNOWN
            AccessControlStatus.ReasonCode.SUCCEEDED -> AccessControlReason.SUCCEEDED
            AccessControlStatus.ReasonCode.PRESENCE_DETECTED -> AccessControlReason.PRESENCE_DETECTED
            AccessControlStatus.ReasonCode.NOT_SUPPORTED -> AccessControlReason.NOT_SUPPORTED
            AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE -> AccessControlReason.UNEXPECTED_EXCEPTION_FAILURE
            AccessControlStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE -> AccessControlReason.UNSUPPORTED_KEY_TYPE_FAILURE
            AccessControlStatus.ReasonCode.READ_ERROR_CONFIG_FAILURE -> AccessControlReason.READ_ERROR_CONFIG_FAILURE
            AccessControlStatus.ReasonCode.USING_ALTERNATIVE_CONTROL -> AccessControlReason.USING_ALTERNATIVE_CONTROL
            AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS -> AccessControlReason.INSUFFICIENT_CREDENTIALS
        }
    }

    private fun toCredentialType(type: AccessControlStatus.AccessCredentialType): CredentialType {
        return when (type) {
            AccessControlStatus.AccessCredentialType.NONE -> CredentialType.NONE
            AccessControlStatus.AccessCredentialType.UNKNOWN -> CredentialType.UNKNOWN
            AccessControlStatus.AccessCredentialType.BAC -> CredentialType.BAC
            AccessControlStatus.AccessCredentialType.BAP -> CredentialType.BAP
            AccessControlStatus.AccessCredentialType.CAN -> CredentialType.CAN
        }
    }

    /**
     * Builds the analytics access-control summary from the session status, combining the
     * credential list with separate BAC and PACE results.
     */
    private fun toAccessControlStatus(status: AccessControlStatus): nl.galtatia.analytics.models.AccessControlStatus {
        // A null credential list becomes an empty list, so the model never carries null here.
        val credentialsUsed = status.credentialTypesUsed?.map { toCredentialType(it) }?.toList() ?: emptyList()
        val bacStatus = BacStatus(
            toAccessControlReason(status.bacReason),
            toAccessControlVerdict(status.bac)
        )
        // PACE info may be absent, for example when PACE was never run; the OID and parameter id
        // are then null, but the PACE reason and verdict are still mapped from the status.
        val pace = status.paceInfo
        val paceStatus = PaceStatus(
            pace?.objectIdentifier,
            pace?.parameterId?.toLong(),
            toAccessControlReason(status.paceReason),
            toAccessControlVerdict(status.pace)
        )
        return nl.galtatia.analytics.models.AccessControlStatus(
            credentialsUsed,
            bacStatus,
            paceStatus
        )
    }

    /**
     * Exhaustive mapping of the two document types; buildFinishedEvent uses the result to choose
     * between the ICAO and EDL branches.
     */
    private fun toNfcDocumentType(type: DocumentType): NfcDocument.DocumentType {
        return when (type) {
            DocumentType.ICAO_MRTD -> NfcDocument.DocumentType.ICAO_MRTD
            DocumentType.EU_EDL -> NfcDocument.DocumentType.EU_EDL
        }
    }

    // File tag of a data group number for the given document type
    private fun getDataGroupTag(documentType: NfcDocument.DocumentType?, datagroupId: Int): Int? {
        // A null document type or a number outside the table yields null. The same number maps to
        // different tags per type; for example, 2 gives 0x75 for ICAO but 0x6b for EDL.
        return when (documentType) {
            null -> null
            NfcDocument.DocumentType.ICAO_MRTD -> {
                when (datagroupId) {
                    1 -> 0x61
                    2 -> 0x75
                    3 -> 0x63
                    4 -> 0x76
                    5 -> 0x65
                    6 -> 0x66
                    7 -> 0x67
                    8 -> 0x68
                    9 -> 0x69
                    10 -> 0x6a
                    11 -> 0x6b
                    12 -> 0x6c
                    13 -> 0x6d
                    14 -> 0x6e
                    15 -> 0x6f
                    16 -> 0x70
                    else -> null
                }
            }

            NfcDocument.DocumentType.EU_EDL -> {
                when (datagroupId) {
                    1 -> 0x61
                    2 -> 0x6b
                    3 -> 0x6c
                    4 -> 0x65
                    5 -> 0x67
                    6 -> 0x75
                    7 -> 0x63
                    8 -> 0x76
                    9 -> 0x70
                    10 -> 0x3f
                    11 -> 0x6d
                    12 -> 0x71
                    13 -> 0x6f
                    14 -> 0x6e
                    else -> null
                }
            }
        }
    }

    /**
     * Classifies one data group by combining three sources: the list of groups the document
     * declares, the map of parsed files, and the list of failed file tags.
     */
    private fun toDgResult(
        dataGroupsRead: Map<Int, Any?>,
        docType: NfcDocument.DocumentType?,
        id: Int,
        present: List<Int>?,
        failed: List<Short>?,
    ): DgResult? {
        // Without the declared list nothing can be said about presence, so the result is null
        // rather than NOT_PRESENT.
        if (present == null) return null
        val read = dataGroupsRead[id]
        val wasPresent = present.contains(id)
        // Failures are recorded by file tag, not by number, so the number is converted through
        // getDataGroupTag before lookup; if no tag exists, contains(null) is false.
        val failedId = getDataGroupTag(docType, id)?.toShort()
        return when {
            wasPresent && read != null -> DgResult.PRESENT_SUCCEEDED
            // Declared and not parsed, but absent from a non-null failure list, means it was
            // skipped; for example, DG3 declared, not in the map, failed=[] gives
            // PRESENT_NOT_READ. With a null failure list the next branch reports PRESENT_FAILED
            // instead.
            wasPresent && failed != null && !failed.contains(failedId) -> DgResult.PRESENT_NOT_READ
            wasPresent -> DgResult.PRESENT_FAILED
            else -> DgResult.NOT_PRESENT
        }
    }

    /**
     * Checks a personal number of 8 or 9 digits against a weighted modulo-11 check digit; any
     * other length or non-numeric text returns false.
     */
    private fun isValidCheckDigit(value: String?): Boolean {
        if (value == null) return false
        // Only control characters and spaces at the ends are stripped; inner spaces remain and
        // make the numeric check fail.
        val cleaned = value.trim { it.code <= 0x20 }
        if (cleaned.length !in 8..9) return false
        // An 8-digit value gets a leading zero so the weights always line up with nine positions.
        val normalized = if (cleaned.length == 8) "0$cleaned" else cleaned
        // Used only as a numeric guard; the parsed number itself is discarded.
        normalized.toLongOrNull() ?: return false
        // Weighted sum of the first eight digits minus the ninth must be divisible by 11
        return (0 until 8).sumOf { Character.getNumericValue(normalized[it]) * (9 - it) }
            .minus(Character.getNumericValue(normalized[8])).rem(11) == 0
    }

    /**
     * The flag counts only when stored as a Boolean true; a missing or differently typed value
     * leaves VIZ and data-group details included.
     */
    private fun isVizAndDataGroupsExcluded(session: ReadIDSession): Boolean {
        return ReadIDSessionInternalStateProxy
            .getInternalState(session, "AnalyticsExcludeVizAndDataGroupsData") as? Boolean == true
    }

    /**
     * Takes the first non-null score table among the front, back and custom VIZ images, in that
     * order.
     */
    private fun getVizScores(session: ReadIDSession): Array<FloatArray>? {
        val internalStates = ReadIDSessionInternalStateProxy
        var timings = internalStates.getInternalState(session, "AnalyticsVizScoresFront")
        if (timings == null) {
            timings = internalStates.getInternalState(session, "AnalyticsVizScoresBack")
        }
        if (timings == null) {
            timings = internalStates.getInternalState(session, "AnalyticsVizScoresCustom")
        }
        // Elements that are not FloatArray are dropped, so the rows of the returned array need not
        // match the stored array one to one.
        return (timings as? Array<*>)?.mapNotNull { it as? FloatArray }?.toTypedArray()
    }

    /**
     * Returns the OCR'd MRZ from the VIZ images, in front, back, custom order. The front image is
     * skipped when its MRZ is null, while the back and custom images return their MRZ, possibly
     * null, as soon as their OCR session exists.
     */
    private fun getMrz(session: ReadIDSession): String? {
        session.vizImages?.frontVizImage?.vizocrSession?.mrz?.let { return it }
        session.vizImages?.backVizImage?.vizocrSession?.let { return it.mrz }
        session.vizImages?.customVizImage?.vizocrSession?.let { return it.mrz }
        return null
    }

    /**
     * A stop condition of READING is reported as SUCCESS; the remaining states map by name.
     */
    private fun toReaderStatus(readerState: StopCondition): NfcMetric.ReaderStatus {
        return when (readerState) {
            StopCondition.INIT -> NfcMetric.ReaderStatus.INIT
            StopCondition.READING -> NfcMetric.ReaderStatus.SUCCESS
            StopCondition.FAILED_CAN_CONTINUE -> NfcMetric.ReaderStatus.NONFATAL_ERROR
            StopCondition.FAILED_FATAL -> NfcMetric.ReaderStatus.FATAL_ERROR
            StopCondition.STOP_REQUESTED -> NfcMetric.ReaderStatus.CANCELLED
        }
    }

    /**
     * Copies the chip telemetry fields into an NfcMetric in the order its constructor expects;
     * time values are narrowed to Int by toInt.
     */
    private fun toNfcMetric(chipInfo: ChipInfo): NfcMetric {
        // Each count is widened as an unsigned 16-bit value, so a short of −1 is reported as 65535
        // rather than as a negative number.
        val statusCodeCounts = chipInfo.certificates?.map { count ->
            NfcStatusCodeCountsType(
                count.shortValue.toInt() and 0xFFFF,
                count.count
            )
        } ?: emptyList()
        return NfcMetric(
            chipInfo.majorVersion,
            chipInfo.expiryTime.toInt(),
            chipInfo.updatedTime.toInt(),
            chipInfo.createdTime.toInt(),
            chipInfo.minorVersion,
            chipInfo.flags,
            chipInfo.signature?.let { toReaderStatus(it) },
            statusCodeCounts
        )
    }

    /**
     * BAC_ONLY and PACE_ONLY map directly; any other option means both protocols are allowed, and
     * pacePreferred then decides which comes first.
     */
    private fun toAccessControlPriority(
        accessControlOption: MRTDReadRequestBuilder.AccessControlOption,
        pacePreferred: Boolean,
    ): NfcOperation.AccessControlPriority {
        return when (accessControlOption) {
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> NfcOperation.AccessControlPriority.BAC
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> NfcOperation.AccessControlPriority.PACE
            else -> if (pacePreferred) NfcOperation.AccessControlPriority.PACE_BAC else NfcOperation.AccessControlPriority.BAC_PACE
        }
    }

    /**
     * Picks one position where the OCR'd MRZ differs from the chip MRZ and reports both letters
     * together with the VIZ score each got at that position.
     */
    private fun buildOcrSubstitutions(
        ocr: String?,
        mrz: String?,
        match: String?,
        vizScores: Array<FloatArray>?,
    ): OcrSubstitutions? {
        if (ocr == null || mrz == null || vizScores == null) return null
        // Positions marked '0' in the match mask are the mismatches; for example, mask "1101"
        // gives [2]. A null mask or one with no mismatch returns null.
        val matchIndices = match
            ?.mapIndexed { index, ch -> index.takeIf { ch == '0' } }
            ?.filterNotNull()
            ?.takeIf { it.isNotEmpty() }
            ?: return null
        // One mismatching position is picked at random
        val selectedIndex = if (matchIndices.size == 1) matchIndices[0] else matchIndices[Random().nextInt(matchIndices.size)]
        val ocrLetter = ocr[selectedIndex]
        val mrzLetter = mrz[selectedIndex]
        // The score table may have fewer rows than the MRZ has characters, so a position beyond it
        // yields no result.
        if (vizScores.size <= selectedIndex) return null

        var ocrIndex = -1
        var mrzIndex = -1
        // Finds each letter's index in the reader alphabet; the score row is indexed by that
        // alphabet position, not by character code.
        val alphabetSize = DocumentReader.alphabet().size
        for (i in 0 until alphabetSize) {
            if (DocumentReader.alphabet()[i] == ocrLetter) ocrIndex = i
            if (DocumentReader.alphabet()[i] == mrzLetter) mrzIndex = i
        }
        // A letter not in the alphabet has no score column, so no substitution is reported.
        if (ocrIndex == -1 || mrzIndex == -1) return null
        // The row must reach the larger of both indices; otherwise one of the two lookups below
        // would throw.
        if (vizScores[selectedIndex].size <= max(ocrIndex, mrzIndex)) return null

        return OcrSubstitutions(
            mrzLetter.toString(),
            vizScores[selectedIndex][mrzIndex],
            ocrLetter.toString(),
            vizScores[selectedIndex][ocrIndex]
        )
    }

    /**
     * Summarises ICAO DG1 and compares the chip MRZ with the OCR'd MRZ; returns null when VIZ and
     * data-group data are excluded.
     */
    private fun buildIcaoDg1(
        dg1: Dg1File,
        mrz: String?,
        vizScores: Array<FloatArray>?,
        isExcluded: Boolean,
    ): IcaoDocumentDG1? {
        if (isExcluded) return null
        // Line breaks are removed from both MRZ texts so that multi-line values compare by
        // character position alone.
        val dg1Mrz = dg1.mrzInfo?.toString()?.replace("\n", "")
        val mrzText = mrz?.replace("\n", "")
        // The chip MRZ is passed as the first argument of the mask but as the second argument of
        // buildOcrSubstitutions, which takes the OCR text first; the mask is symmetric, so this
        // order does not change it.
        val match = buildMatchMask(dg1Mrz, mrzText)
        // Fields are positional in the model constructor, so reordering the arguments changes
        // which model field each value lands in; optionalData2 is marked NOT_SUPPORTED when
        // missing, otherwise getFieldInfo decides the presence.
        return IcaoDocumentDG1(
            dg1.mrzInfo?.dateOfExpiry,
            dg1.mrzInfo?.documentCode,
            toGenderEnum(dg1.mrzInfo?.gender),
            dg1.mrzInfo?.issuingState,
            dg1.mrzInfo?.issuingState == dg1.mrzInfo?.nationality,
            match,
            dg1Mrz?.length,
            AnalyticsUtils.getFieldInfo(dg1.mrzInfo?.nationality, true),
            buildOcrSubstitutions(mrzText, dg1Mrz, match, vizScores),
            AnalyticsUtils.getFieldInfo(dg1.mrzInfo?.optionalData1, true),
            AnalyticsUtils.getFieldInfo(
                dg1.mrzInfo?.optionalData2,
                true,
                presence = if (dg1.mrzInfo?.optionalData2 == null) FieldInfo.Presence.NOT_SUPPORTED else null
            ),
            AnalyticsUtils.getFieldInfo(dg1.mrzInfo?.primaryIdentifier, isNumericContent = true, isBinaryContent = true),
            AnalyticsUtils.getFieldInfo(dg1.mrzInfo?.secondaryIdentifier, isNumericContent = true, isBinaryContent = true),
            dg1.mrzInfo?.dateOfBirth?.substring(0, 2)
        )
    }

    /**
     * Collects images only from 19794-style face records in the file; 39794 data blocks are not
     * matched by the type filter and contribute nothing.
     */
    private fun buildDg6Images(dg6: DG2File): List<AnalyticsImage> {
        return dg6.subRecords.filterIsInstance<BiometricAttributes>().flatMap { attributes ->
            buildFaceImages(attributes.faceImageInfos ?: emptyList())
        }
    }

    /**
     * Lists one summary per displayed image in DG7; the first AnalyticsImage field is left null
     * because DG7 images are given no colour space here.
     */
    private fun buildDg7(dg7: DG7File, isExcluded: Boolean): IcaoDocumentDG7? {
        if (isExcluded) return null
        val images = buildList {
            dg7.images?.filterNotNull()?.forEach { image ->
                add(
                    AnalyticsImage(
                        null,
                        image.height,
                        image.mimeType,
                        image.recordLength.toInt(),
                        image.type,
                        image.width
                    )
                )
            }
        }
        // An image-less DG7 is reported with null images rather than an empty list.
        return IcaoDocumentDG7(
            images.takeIf { it.isNotEmpty() }
        )
    }

    /**
     * Describes every face image found in 19794 records, tagging each with the 19794 spec and a
     * fixed version string.
     */
    private fun buildDg2Faces19794(dg2: DG2File): List<IcaoDocumentDG2FaceImagesInner> {
        return dg2.subRecords.filterIsInstance<BiometricAttributes>().flatMap { attributes ->
            (attributes.faceImageInfos ?: emptyList()).filterNotNull().map { image ->
                IcaoDocumentDG2FaceImagesInner(
                    image.colorSpace,
                    image.height,
                    image.mimeType,
                    image.recordLength.toInt(),
                    image.type,
                    image.width,
                    IcaoDocumentDG2FaceImagesInner.Spec.ISOSlashIEC_19794Minus5,
                    "010"
                )
            }
        }
    }

    /**
     * Describes every representation block of the 39794 data blocks; the version is
     * "generation-year" from the version block, or null if that block is missing.
     */
    private fun buildDg2Faces39794(dg2: DG2File): List<IcaoDocumentDG2FaceImagesInner> {
        return dg2.subRecords.filterIsInstance<FaceImageDataBlock>().flatMap { block ->
            val version = block.versionBlock?.let { "${it.generation}-${it.year}" }
            (block.representationBlocks ?: emptyList()).filterNotNull().map { representation ->
                val colourSpace = representation.imageRepresentation2DBlock?.imageInformation2DBlock?.imageColourSpaceCode?.code
                // Record length is reported as 0 for this format, and an empty block list becomes
                // null.
                val blocksPresent = getBlocksPresent(representation)
                IcaoDocumentDG2FaceImagesInner(
                    colourSpace,
                    representation.height,
                    representation.mimeType,
                    0,
                    representation.type,
                    representation.width,
                    IcaoDocumentDG2FaceImagesInner.Spec.ISOSlashIEC_39794Minus5,
                    version,
                    blocksPresent.takeIf { it.isNotEmpty() }
                )
            }
        }
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input list.
     */
    private fun buildFaceImages(items: List<FaceImageHolder?>): List<AnalyticsImage> {
        return buildList {
            items.filterNotNull().forEach { block ->
                add(
                    AnalyticsImage(
                        block.colorSpace,
                        block.height,
                        block.mimeType,
                        block.recordLength.toInt(),
                        block.type,
                        block.width
                    )
                )
            }
        }
    }

    /**
     * Chooses the face builder by the detected image standard; the return inside the UNKNOWN
     * branch exits the whole function, so no DG2 summary is produced at all.
     */
    private fun buildDg2(dg2: DG2File, isExcluded: Boolean): IcaoDocumentDG2? {
        if (isExcluded) return null
        val faces = when (dg2.standard) {
            ImageStandard.ISO_19794 -> buildDg2Faces19794(dg2)
            ImageStandard.ISO_39794 -> buildDg2Faces39794(dg2)
            ImageStandard.UNKNOWN -> return null
        }
        return IcaoDocumentDG2(faces)
    }

    /**
     * Lists which optional sub-blocks a 39794 representation carries, in the order of the
     * BlocksPresent entries.
     */
    private fun getBlocksPresent(
        representation: FaceImageRepresentation,
    ): List<IcaoDocumentDG2FaceImagesInner.BlocksPresent> {
        // Empty landmark, PAD and quality lists count as absent, just like null ones.
        val landmarks = representation.landmarkBlocks?.takeIf { it.isNotEmpty() }
        val identity = representation.identityMetadataBlock
        val captureDateTime = representation.captureDateTimeBlock
        val source = representation.captureDeviceBlock
        val pad = representation.padDataBlocks?.takeIf { it.isNotEmpty() }
        val quality = representation.qualityBlocks?.takeIf { it.isNotEmpty() }
        val information = representation.imageRepresentation2DBlock?.imageInformation2DBlock
        // cameraInfo counts as present if any one of distance, sensor diagonal or focal length is
        // set.
        val cameraInfoId = information?.let {
            it.cameraToSubjectDistance ?: it.sensorDiagonal ?: it.lensFocalLength
        }
        val lossyTransformation = information?.lossyTransformationAttemptsCode
        val imageFaceMeasurements = information?.imageFaceMeasurementsBlock
        val postAcquisition = information?.postAcquisitionProcessingBlock
        val referenceColourMapping = information?.referenceColourMappingBlock
        return IcaoDocumentDG2FaceImagesInner.BlocksPresent.entries.mapNotNull { block ->
            when (block) {
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.cameraInfo -> block.takeIf { cameraInfoId != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.captureDateTime -> block.takeIf { captureDateTime != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.captureDevice -> block.takeIf { source != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.identity -> block.takeIf { identity != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.imageFaceMeasurements -> block.takeIf { imageFaceMeasurements != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.landmarks -> block.takeIf { landmarks != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.lossyTransformation -> block.takeIf { lossyTransformation != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.pad -> block.takeIf { pad != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.postAcquisitionProcessing -> block.takeIf { postAcquisition != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.quality -> block.takeIf { quality != null }
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.referenceColourMapping -> block.takeIf { referenceColourMapping != null }
                // faceMeasurements is never reported; only imageFaceMeasurements, found under the
                // 2D image information, is checked.
                IcaoDocumentDG2FaceImagesInner.BlocksPresent.faceMeasurements -> null
            }
        }
    }

    /**
     * Summarises ICAO DG12; returns null when data-group details are excluded.
     */
    private fun buildIcaoDg12(dg12: Dg12File, isExcluded: Boolean): IcaoDocumentDG12? {
        if (isExcluded) return null
        // The rear and front images are reported only as present or absent; their content is not
        // included.
        return IcaoDocumentDG12(
            dg12.dateOfIssue,
            AnalyticsUtils.getFieldInfo(dg12.endorsementsAndObservations, true),
            FieldInfo(
                presence = if (dg12.imageOfRear != null) {
                    FieldInfo.Presence.PRESENT
                } else {
                    FieldInfo.Presence.NOT_PRESENT
                }
            ),
            FieldInfo(
                presence = if (dg12.imageOfFront != null) {
                    FieldInfo.Presence.PRESENT
                } else {
                    FieldInfo.Presence.NOT_PRESENT
                }
            ),
            dg12.issuingAuthority,
            FieldInfo(
                presence = toPresence(dg12.namesOfOtherPersons)
            ),
            dg12.personalizationSystemSerialNumber,
            dg12.dateAndTimeOfPersonalization,
            dg12.tagPresenceList.filterNotNull().toList(),
            AnalyticsUtils.getFieldInfo(dg12.taxOrExitRequirements, true)
        )
    }

    private fun buildIcaoDg11(dg11: Dg11File, isExcluded: Boolean): IcaoDocumentDG11? {
        if (isExcluded) return null
        // Multi-part fields are joined with no separator before inspection, and for other valid
        // document numbers, proof of citizenship and permanent address only a size or length is
        // kept.
        return IcaoDocumentDG11(
            AnalyticsUtils.getFieldInfo(dg11.custodyInformation, obfuscate = true),
            AnalyticsUtils.getFieldInfo(dg11.fullDateOfBirth, isNumericContent = true),
            AnalyticsUtils.getFieldInfo(dg11.nameOfHolder, isNumericContent = true, isBinaryContent = true),
            AnalyticsUtils.getFieldInfo(dg11.otherNames?.joinToString(""), isNumericContent = true, isBinaryContent = true),
            FieldInfo(propertySize = dg11.otherValidTDNumbers?.size),
            FieldInfo(propertySize = dg11.permanentAddress?.joinToString("")?.length),
            AnalyticsUtils.getFieldInfo(dg11.personalSummary, obfuscate = true),
            AnalyticsUtils.getFieldInfo(dg11.personalNumber, isNumericContent = true),
            AnalyticsUtils.getFieldInfo(dg11.placeOfBirth?.joinToString(""), isNumericContent = true),
            AnalyticsUtils.getFieldInfo(dg11.profession, obfuscate = true),
            FieldInfo(propertySize = dg11.proofOfCitizenship?.size),
            AnalyticsUtils.getFieldInfo(dg11.telephone, obfuscate = true),
            AnalyticsUtils.getFieldInfo(dg11.title, obfuscate = true)
        )
    }

    /**
     * Keeps the encoded DG14 as Base64 and the protocol OIDs of its PACE entries only; other
     * security infos are ignored.
     */
    private fun buildIcaoDg14(dg14: DG14File, isExcluded: Boolean): IcaoDocumentDG14? {
        if (isExcluded) return null
        return IcaoDocumentDG14(
            dg14.encoded?.let { AnalyticsUtils.toBase64String(it) },
            dg14.securityInfos?.filterIsInstance<PACEInfo>()?.mapNotNull { pace -> pace.protocolOIDString }?.toList()
                ?: emptyList()
        )
    }

    /**
     * Keeps the encoded DG15 as Base64 and the algorithm name of its public key.
     */
    private fun buildIcaoDg15(dg15: DG15File, isExcluded: Boolean): IcaoDocumentDG15? {
        if (isExcluded) return null
        return IcaoDocumentDG15(
            dg15.encoded?.let { AnalyticsUtils.toBase64String(it) },
            dg15.publicKey?.algorithm
        )
    }

    /**
     * ICAO EF.COM summary: LDS version, the tag list joined with commas, and Unicode version.
     */
    private fun buildEfCom(com: ComFile): DocumentEFCom {
        return DocumentEFCom(
            com.ldsVersion,
            com.tagList.toList().joinToString(separator = ","),
            com.unicodeVersion
        )
    }

    /**
     * EDL EF.COM has no Unicode version, so that field is null; null tags are dropped before
     * joining.
     */
    private fun buildEfComEdl(com: COMFile): DocumentEFCom {
        return DocumentEFCom(
            com.version,
            com.tagList.filterNotNull().toList().joinToString(separator = ","),
            null
        )
    }

    /**
     * The signing certificate and algorithms are always kept; only the full encoded SOD is dropped
     * when excludeProcessing is true.
     */
    private fun buildEfSod(sod: SODFile, excludeProcessing: Boolean): DocumentEFSod {
        return DocumentEFSod(
            sod.digestAlgorithm,
            sod.digestEncryptionAlgorithm,
            sod.docSigningCertificate?.encoded?.let { AnalyticsUtils.toBase64String(it) },
            sod.ldsVersion,
            if (excludeProcessing) null else sod.encoded?.let { AnalyticsUtils.toBase64String(it) }
        )
    }

    /**
     * Summarises EDL DG1; its dates are parsed with ddMMyyyy into UTC epoch milliseconds.
     */
    private fun buildEdlDg1(dg1: DG1File, isExcluded: Boolean): EdlDocumentDG1? {
        if (isExcluded) return null
        // A date that does not parse becomes null rather than aborting the event, and of the birth
        // date only the UTC year is kept.
        return EdlDocumentDG1(
            dg1.mrzString,
            dg1.mrzInfo?.countryCode,
            dg1.mrzInfo?.dateOfExpiry?.let { value ->
                parseDate(value, "ddMMyyyy")?.timeInMillis
            },
            dg1.mrzInfo?.issueDate?.let { value ->
                parseDate(value, "ddMMyyyy")?.timeInMillis
            },
            AnalyticsUtils.getFieldInfo(dg1.mrzInfo?.documentNumber, true),
            AnalyticsUtils.getFieldInfo(dg1.mrzInfo?.otherNames, true),
            dg1.mrzInfo?.issuingAuthority,
            AnalyticsUtils.getFieldInfo(dg1.mrzInfo?.surname, true),
            dg1.mrzInfo?.dateOfBirth?.let { parseDate(it, "ddMMyyyy")?.time }?.let { getYear(it) }
        )
    }

    /**
     * Reports only the portrait's byte count and MIME type, never the image bytes.
     */
    private fun buildEdlDg5(dg5: DG5File, isExcluded: Boolean): EdlDocumentDG5? {
        if (isExcluded) return null
        return EdlDocumentDG5(
            dg5.imageData.size,
            dg5.mimeType
        )
    }

    /**
     * EDL DG6 uses the same file class as ICAO DG2, so its images are read through buildDg6Images.
     */
    private fun buildEdlDg6(dg6: DG2File, isExcluded: Boolean): EdlDocumentDG6? {
        if (isExcluded) return null
        return EdlDocumentDG6(buildDg6Images(dg6))
    }

    /**
     * Summarises EDL DG11, whose values are looked up by tag in the fields map.
     */
    private fun buildEdlDg11(dg11: DG11File, isExcluded: Boolean): EdlDocumentDG11? {
        if (isExcluded) return null
        // The value under tag 0x80 is both summarised and checked by isValidCheckDigit; the result
        // is passed as hasCheckDigit.
        val personalNumber = dg11.fields[0x80]
        return EdlDocumentDG11(
            AnalyticsUtils.getFieldInfo(personalNumber, true, hasCheckDigit = isValidCheckDigit(personalNumber)),
            AnalyticsUtils.getFieldInfo(dg11.fields[0x86], true),
            AnalyticsUtils.getFieldInfo(dg11.fields[0x84], true),
            toGenderType(dg11.fields[0x82]),
            AnalyticsUtils.getFieldInfo(dg11.fields[0x85], true),
            AnalyticsUtils.getFieldInfo(dg11.fields[0x81], true),
            AnalyticsUtils.getFieldInfo(dg11.fields[0x87], true)
        )
    }

    /**
     * Compares the text after the last ": " in the DG12 description with the OCR'd MRZ.
     */
    private fun buildEdlDg12(dg12: DG12File, mrz: String?, isExcluded: Boolean): EdlDocumentDG12? {
        if (isExcluded) return null
        // Without a ": " the whole description is used; "Name: ABC" gives "ABC".
        val description = dg12.description
            .split(": ")
            .last()
        return EdlDocumentDG12(
            buildMatchMask(description, mrz)
        )
    }

    /**
     * Builds the complete finished event. A null dataGroupsRead makes every per-group result null,
     * and a document type other than ICAO_MRTD or EU_EDL leaves both data-group sections null.
     */
    fun buildFinishedEvent(
        sessionEventData: AnalyticsManager.SessionEventData,
        session: ReadIDSession,
        error: NfcFinishedDataNfc.Failure?,
        readDatasets: String?,
        failedDatasets: List<Short>?,
        dataGroupsRead: Map<Int, Any?>?,
        comFile: Any?,
        sodFile: Any?,
        accessControlOption: MRTDReadRequestBuilder.AccessControlOption,
        extendedLengthEnabled: Boolean,
        pacePreferred: Boolean,
        usedResume: Int,
        extendedLengthUsed: Boolean?,
        extendedLengthSupported: Boolean?,
        maxTransceiveLength: Int?,
        extendedLengthFallbackTriggered: Boolean?,
        batteryLevel: Float?,
        batterySaving: Boolean?,
        traceLog: String?,
        performanceTimestamp: TimestampProvider.Timestamp?,
        readIdPerformanceTimestamp: TimestampProvider.Timestamp?,
        finishedPerformanceTimestamp: TimestampProvider.Timestamp?,
        timestamps: List<String>?,
        chipTelemetryData: Map<MetricType, ChipInfo>?,
    ): NfcFinishedEvent {
        // Read once and passed to every builder, so one flag controls all data-group detail in the
        // event.
        val isVizAndDgsExcluded = isVizAndDataGroupsExcluded(session)
        val dg1 = dataGroupsRead?.get(1) as? Dg1File
        val dg11 = dataGroupsRead?.get(11) as? DG11File
        // DG1 is cast to the ICAO type and DG11 to the EDL type, so each check in
        // shouldExcludeProcessing can match only when the stored file has that class.
        val isProcessingExcluded = shouldExcludeProcessing(session, dg1, dg11)
        // A null document type makes every tag lookup fail and both the ICAO and EDL sections
        // null.
        val documentType = session.nfcSession.documentType?.let { toNfcDocumentType(it) }
        val datagroups = session.documentContent?.dataGroupNumbers
        val mrz = getMrz(session)
        val vizScores = getVizScores(session)
        val accessControlStatus = session.nfcSession.accessControlStatus?.let { toAccessControlStatus(it) }
        val chip = NfcChip(
            accessControlStatus,
            extendedLengthUsed
        )
        // Results are computed for the same ten numbers whatever the document type, so the
        // classification does not depend on which branch runs below.
        val documentDataGroups = DocumentDataGroupsResult(
            dg1 = dataGroupsRead?.let { toDgResult(it, documentType, 1, datagroups, failedDatasets) },
            dg2 = dataGroupsRead?.let { toDgResult(it, documentType, 2, datagroups, failedDatasets) },
            dg5 = dataGroupsRead?.let { toDgResult(it, documentType, 5, datagroups, failedDatasets) },
            dg6 = dataGroupsRead?.let { toDgResult(it, documentType, 6, datagroups, failedDatasets) },
            dg7 = dataGroupsRead?.let { toDgResult(it, documentType, 7, datagroups, failedDatasets) },
            dg11 = dataGroupsRead?.let { toDgResult(it, documentType, 11, datagroups, failedDatasets) },
            dg12 = dataGroupsRead?.let { toDgResult(it, documentType, 12, datagroups, failedDatasets) },
            dg13 = dataGroupsRead?.let { toDgResult(it, documentType, 13, datagroups, failedDatasets) },
            dg14 = dataGroupsRead?.let { toDgResult(it, documentType, 14, datagroups, failedDatasets) },
            dg15 = dataGroupsRead?.let { toDgResult(it, documentType, 15, datagroups, failedDatasets) }
        )
        val icaoDataGroups = if (documentType == NfcDocument.DocumentType.ICAO_MRTD) {
            dataGroupsRead?.get(13)
            // Each entry is built only if the map holds a file of the expected class; a missing or
            // differently typed entry leaves that field null.
            DocumentIcaoDataGroups(
                dg1 = (dataGroupsRead?.get(1) as? Dg1File)?.let { buildIcaoDg1(it, mrz, vizScores, isVizAndDgsExcluded) },
                dg2 = (dataGroupsRead?.get(2) as? DG2File)?.let { buildDg2(it, isVizAndDgsExcluded) },
                dg7 = (dataGroupsRead?.get(7) as? DG7File)?.let { buildDg7(it, isVizAndDgsExcluded) },
                dg11 = (dataGroupsRead?.get(11) as? Dg11File)?.let { buildIcaoDg11(it, isVizAndDgsExcluded) },
                dg12 = (dataGroupsRead?.get(12) as? Dg12File)?.let { buildIcaoDg12(it, isVizAndDgsExcluded) },
                dg13 = null,
                dg14 = (dataGroupsRead?.get(14) as? DG14File)?.let { buildIcaoDg14(it, isVizAndDgsExcluded) },
                dg15 = (dataGroupsRead?.get(15) as? DG15File)?.let { buildIcaoDg15(it, isVizAndDgsExcluded) },
                efCom = (comFile as? ComFile)?.let { buildEfCom(it) },
                efSod = (sodFile as? SODFile)?.let {
                    buildEfSod(
                        sod = it,
                        excludeProcessing = isVizAndDgsExcluded || isProcessingExcluded
                    )
                }
            )
        } else {
            null
        }
        // The EDL constructor is positional, with DG1, DG5, DG6, DG11, DG12, EF.COM and EF.SOD in
        // that order.
        val edlDataGroups = if (documentType == NfcDocument.DocumentType.EU_EDL) {
            DocumentEdlDataGroups(
                (dataGroupsRead?.get(1) as? DG1File)?.let { buildEdlDg1(it, isVizAndDgsExcluded) },
                (dataGroupsRead?.get(5) as? DG5File)?.let { buildEdlDg5(it, isVizAndDgsExcluded) },
                (dataGroupsRead?.get(6) as? DG2File)?.let { buildEdlDg6(it, isVizAndDgsExcluded) },
                (dataGroupsRead?.get(11) as? DG11File)?.let { buildEdlDg11(it, isVizAndDgsExcluded) },
                (dataGroupsRead?.get(12) as? DG12File)?.let {
                    // Unlike the other EDL builders, DG12 also receives the OCR'd MRZ for its
                    // match mask.
                    buildEdlDg12(
                        dg12 = it,
                        mrz = mrz,
                        isExcluded = isVizAndDgsExcluded
                    )
                },
                (comFile as? COMFile)?.let { buildEfComEdl(it) },
                (sodFile as? SODFile)?.let {
                    buildEfSod(
                        sod = it,
                        excludeProcessing = isVizAndDgsExcluded || isProcessingExcluded
                    )
                }
            )
        } else {
            null
        }
        // Assembles the nested event: chip, document, operation, then the error and the
        // read-dataset string.
        return NfcFinishedEvent(
            sessionEventData,
            NfcFinishedData(
                NfcFinishedDataNfc(
                    chip,
                    NfcDocument(
                        documentType,
                        documentDataGroups,
                        icaoDataGroups,
                        edlDataGroups
                    ),
                    NfcOperation(
                        toAccessControlPriority(accessControlOption, pacePreferred),
                        batteryLevel,
                        batterySaving,
                        NfcOperationDevice(
                            extendedLengthSupported,
                            maxTransceiveLength
                        ),
                        extendedLengthEnabled,
                        extendedLengthFallbackTriggered,
                        if (performanceTimestamp != null && readIdPerformanceTimestamp != null) {
                            // The elapsed time is reported only when both start timestamps exist;
                            // otherwise the field is null.
                            readIdPerformanceTimestamp.elapsedSince(performanceTimestamp)
                        } else {
                            null
                        },
                        Metrics(
                            chipTelemetryData?.get(MetricType.ACCESS_CONTROL)?.let {
                                // Each metric is mapped only if telemetry was recorded for that
                                // key.
                                toNfcMetric(it)
                            },
                            chipTelemetryData?.get(MetricType.DOCUMENT)?.let {
                                toNfcMetric(it)
                            },
                            chipTelemetryData?.get(MetricType.LDS_BUFFERING)?.let {
                                toNfcMetric(it)
                            },
                            chipTelemetryData?.get(MetricType.VERIFICATION)?.let {
                                toNfcMetric(it)
                            }
                        ),
                        pacePreferred,
                        usedResume,
                        listOfNotNull(readIdPerformanceTimestamp?.wallTimeMillis),
                        listOfNotNull(finishedPerformanceTimestamp?.wallTimeMillis),
                        timestamps?.filterNotNull()?.toList() ?: emptyList(),
                        traceLog
                    ),
                    error,
                    readDatasets
                )
            )
        )
    }

    /**
     * Decides whether the encoded SOD must be dropped; this needs the session flag to be true and
     * either a present DG1 optional data field for issuing state "NLD" or a present value under
     * tag 0x80 in EDL DG11.
     */
    private fun shouldExcludeProcessing(
        session: ReadIDSession,
        dg1: Dg1File?,
        dg11: DG11File?,
    ): Boolean {
        val included = ReadIDSessionInternalStateProxy
            .getInternalState(session, "AnalyticsExcludeProcessingBsn") as? Boolean

        // A missing, false or non-Boolean flag returns false, leaving the SOD included.
        if (included != true) return false

        // The DG1 check is used only for that issuing state, and its presence is judged by
        // getFieldInfo.
        if (dg1?.mrzInfo?.issuingState == "NLD") {
            val dg1Match = dg1?.mrzInfo?.optionalData1?.let { AnalyticsUtils.getFieldInfo(it, true) }
                ?.presence == FieldInfo.Presence.PRESENT
            if (dg1Match) return true
        }

        // Checked even when DG1 exists but does not match; a DG11 that is null or missing the 0x80
        // value yields false.
        val dg11Match = dg11?.fields?.get(0x80)?.let { AnalyticsUtils.getFieldInfo(it, true) }
            ?.presence == FieldInfo.Presence.PRESENT

        return dg11Match
    }
}
