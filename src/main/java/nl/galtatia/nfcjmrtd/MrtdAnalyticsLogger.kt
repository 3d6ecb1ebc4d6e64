/*
 * Turns the progress and results of an NFC identity-chip read into records on a RemoteLogger,
 * which is either passed in or built from a Context and the ReadIDSession. Callers invoke the
 * public methods at each stage of a read: attempt, tag discovery, device and tag info, access
 * control, verification, LDS buffering and the final document read. Each method maps its inputs
 * into the model enums, millisecond timestamps or integer codes the logger takes, then forwards
 * them. The ReadIDSession is the shared state here: it supplies the VIZ MRZ strings, the VIZ
 * scores kept in its internal state, and the NFC session count. A ChipInfo snapshot is logged as
 * one summary record plus one record for each counted status code.
 */
package nl.galtatia.nfcjmrtd

import org.jmrtd.lds.icao.COMFile as ComFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG1File

import passport.ChipInfo
import passport.StopCondition as ReaderStatus

import android.content.Context
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Log

import app.tallelia.DocumentInfo2 as DocumentInfo

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.logging.Level

import kotlin.experimental.and

import nl.galtatia.logging.ImageType
import nl.galtatia.logging.NFCReaderPhase
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.VIZImage
import nl.galtatia.mrtd.model.VIZImages
import nl.galtatia.mrtd.model.VerificationStatus

import docmetadata.AccessControlLimitation2
import docmetadata.ChipSupport
import docmetadata.DocumentVersion
import docmetadata.ScanRegion

import app.lds2.COMFile
import app.lds2.DG12File
import app.lds2.EuTagMapper

import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.SODFile

import query.MetadataQuery

import util.ByteEncoder
import reporting.AnalyticsReporter

import app.nfc.passport.NfcSessionState
import app.nfc.passport.TimestampProvider

class MrtdAnalyticsLogger(
    private val readIDSession: ReadIDSession,
    private val remoteLogger: RemoteLogger,
    private val readRequestMapper: ReadRequestConfigMapper,
) {

    /**
     * Convenience constructor for production use: the RemoteLogger is bound to the same
     * ReadIDSession this logger reads from, and a fresh ReadRequestConfigMapper is used.
     */
    constructor(context: Context, readIDSession: ReadIDSession) : this(
        readIDSession = readIDSession,
        remoteLogger = RemoteLogger.create(context, readIDSession),
        readRequestMapper = ReadRequestConfigMapper()
    )

    /**
     * True when any counted status code has a high byte matching the fallback code. For example
     * 0x6700 and 0x67FF both match under the 0xFF00 mask, while 0x6A82 does not. An empty list
     * gives false.
     */
    private fun hasExtendedLengthFallback(securityCodes: List<ChipInfo.Counted>): Boolean {
        return securityCodes.any {
            (it.shortValue and EXTENDED_LENGTH_FALLBACK_MASK) == EXTENDED_LENGTH_FALLBACK_CODE
        }
    }

    /**
     * Scores are looked up in the session's internal state under a key chosen per image type. The
     * result is null for any other image type, for a missing entry, or for a stored value that is
     * not an Array<FloatArray>, because the cast uses as?.
     */
    private fun getVizScores(imageType: ImageType): Array<FloatArray>? {
        val stateKey = when (imageType) {
            ImageType.FRONT -> "AnalyticsVizScoresFront"
            ImageType.BACK -> "AnalyticsVizScoresBack"
            ImageType.CUSTOM -> "AnalyticsVizScoresCustom"
            else -> return null
        }
        return ReadIDSessionInternalStateProxy.getInternalState(
            readIDSession,
            stateKey
        ) as? Array<FloatArray>
    }

    private fun logLibraryVersion() {
        remoteLogger.logNfcVersion("4.120.0-SNAPSHOT", "4.120.0-SNAPSHOT")
    }

    /**
     * Parses in UTC with the default locale and returns epoch milliseconds. Any exception,
     * including a malformed string, is logged as a warning and turned into null, so callers never
     * see a parse failure.
     */
    private fun parseDate(date: String, format: String): Long? {
        try {
            val dateFormatter = SimpleDateFormat(format, Locale.getDefault())
            dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val parsedDate = dateFormatter.parse(date)
            return parsedDate?.time
        } catch (e: Exception) {
            Log.w("MRTDAnalyticsLogger", "Failed to parse the date: $date with format: $format")
            return null
        }
    }

    /**
     * Birthdate uses reference 0, so its two-digit year window starts 100 years back and a yy date
     * always falls in the past century. Expiry uses reference 70, so its window starts 30 years
     * back and reaches 70 years ahead. The parsed dates go to the document version's
     * calculateExpiryDate, and its result is returned as epoch milliseconds or null.
     */
    private fun parseValidityDate(
        documentVersion: DocumentVersion,
        birthdate: String?,
        expirationDate: String?
    ): Long? {
        val parsedBirthdate = parseMrzDate(birthdate, 0)
        val parsedExpirationDate = parseMrzDate(expirationDate, 70)
        return documentVersion.calculateExpiryDate(parsedBirthdate, parsedExpirationDate)?.time
    }

    private fun getMrz(vizImage: VIZImage?): String? {
        return vizImage?.vizocrSession?.mrz
    }

    /**
     * A null VIZImages gives null for every type. Types without a matching branch are logged as
     * unsupported and also give null.
     */
    private fun getMrzForType(vizImages: VIZImages?, imageType: ImageType): String? {
        if (vizImages == null) {
            return null
        }
        return when (imageType) {
            ImageType.FRONT -> getMrz(vizImages.frontVizImage)
            ImageType.BACK -> getMrz(vizImages.backVizImage)
            ImageType.CUSTOM -> getMrz(vizImages.customVizImage)
            else -> getLoggerAndReturnNull(imageType)
        }
    }

    private fun getLoggerAndReturnNull(imageType: ImageType): String? {
        Log.w("MRTDAnalyticsLogger", "Unsupported image type $imageType")
        return null
    }

    // A six-digit date is read with a two-digit year window starting (100 - referenceYear % 100) years ago.
    private fun parseMrzDate(date: String?, referenceYear: Int): Date? {
        // Only 6- or 8-character strings are parsed; any other length returns null. Unlike
        // parseDate, this method has no catch, so an unparseable 6- or 8-digit string throws out
        // of the caller. The 8-digit form uses the default time zone.
        if (date == null) {
            return null
        }
        val calendar = Calendar.getInstance()
        if (date.length == 6) {
            val dateFormat = SimpleDateFormat("yyMMdd", Locale.getDefault())
            // Shifts the current time back by (referenceYear % 100) - 100 years. With
            // referenceYear 70 that is -30, so the window starts 30 years before now.
            calendar.add(Calendar.YEAR, (referenceYear % 100) - 100)
            dateFormat.set2DigitYearStart(calendar.time)
            return dateFormat.parse(date)
        } else if (date.length == 8) {
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            return dateFormat.parse(date)
        }
        return null
    }

    private fun logNFCCommunicationStatusCode(
        state: NFCReaderPhase,
        securityCode: ChipInfo.Counted
    ) {
        remoteLogger.logNFCCommunicationStatusCode(
            nfcReaderPhase = state,
            communicationStatus = securityCode.shortValue.toInt() and 0xFFFF,
            statusCodeCounter = securityCode.count
        )
    }

    /**
     * The when has no else branch, so every constant of the source type needs a mapping here for
     * this to compile.
     */
    private fun mapAccessControlLimitation(androidMetadata: AccessControlLimitation2) =
        when (androidMetadata) {
            AccessControlLimitation2.NO_BAC -> nl.galtatia.mrtd.model.AccessControlLimitation.NO_BAC
            AccessControlLimitation2.NO_PACE -> nl.galtatia.mrtd.model.AccessControlLimitation.NO_PACE
            AccessControlLimitation2.NONE -> nl.galtatia.mrtd.model.AccessControlLimitation.NONE
            AccessControlLimitation2.UNKNOWN -> nl.galtatia.mrtd.model.AccessControlLimitation.UNKNOWN
        }

    private fun mapChipSupport(chipSupport: ChipSupport) = when (chipSupport) {
        ChipSupport.NO_CHIP -> NFCChipSupport.NO_NFC_CHIP
        ChipSupport.SUPPORTED -> NFCChipSupport.SUPPORTED
        ChipSupport.UNKNOWN -> NFCChipSupport.UNKNOWN
        ChipSupport.UNSUPPORTED -> NFCChipSupport.UNSUPPORTED
    }

    private fun mapReadLocation(readLocation: ScanRegion): NFCReadLocation = when (readLocation) {
        ScanRegion.ID_MIDDLE -> NFCReadLocation.ID_MIDDLE
        ScanRegion.DL_MIDDLE -> NFCReadLocation.DL_MIDDLE
        ScanRegion.PASSPORT_FRONT_LOW -> NFCReadLocation.PASSPORT_FRONT_LOW
        ScanRegion.PASSPORT_FRONT_MIDDLE -> NFCReadLocation.PASSPORT_FRONT_MIDDLE
        ScanRegion.PASSPORT_INNER_BACK_MIDDLE -> NFCReadLocation.PASSPORT_INNER_BACK_MIDDLE
    }

    /**
     * Emits one record per ImageType entry, each pairing the same DG1 with that type's MRZ and
     * scores. Entries that getMrzForType does not handle still produce a record, with null MRZ and
     * null scores.
     */
    private fun logVizImages(dg1File: DG1File, vizImages: VIZImages?) {
        ImageType.entries.forEach { imageType ->
            remoteLogger.log(
                dg1File,
                imageType,
                getMrzForType(vizImages, imageType),
                getVizScores(imageType)
            )
        }
    }

    private fun logDataGroups(
        datagroupMap: Map<Int, Any>,
        dgBytesMap: Map<Int, ByteArray>
    ) {
        // Bytes are matched by the same data-group number as the parsed file. A missing entry
        // leaves bytes null, which only matters for the CardAccessFile and EuTagMapper branches.
        for ((dataGroupId, file) in datagroupMap) {
            val bytes = dgBytesMap[dataGroupId]
            when (file) {
                is DG1File -> logVizImages(file, readIDSession.vizImages)

                is DG11File -> remoteLogger.log(file, datagroupMap[1] as DG1File?)

                is DG12File -> {
                    // The list holds one entry per ImageType, in entry order. firstOrNull
                    // therefore yields the MRZ of the first entry, which may itself be null even
                    // when a later entry has an MRZ.
                    val mrzList = ImageType.entries.map { imageType ->
                        getMrzForType(readIDSession.vizImages, imageType)
                    }
                    remoteLogger.log(file, mrzList.firstOrNull())
                }

                is CardAccessFile -> bytes?.let { remoteLogger.log(file, it) }
                is EuTagMapper -> bytes?.let { remoteLogger.log(file) }
                else -> Log.w("MRTDAnalyticsLogger", "Could not log DG$dataGroupId")
            }
        }
    }

    /**
     * Writes one summary record for the phase from the ChipInfo fields, then one status-code
     * record per entry in certificates. The number of records thus grows with the number of
     * distinct counted codes.
     */
    private fun logReaderStatus(nfcReaderPhase: NFCReaderPhase, localReaderStatus: ChipInfo) {
        remoteLogger.log(
            nfcReaderPhase = nfcReaderPhase,
            proxy = localReaderStatus.majorVersion,
            secureMessaging = localReaderStatus.expiryTime.toInt(),
            readCount = localReaderStatus.updatedTime.toInt(),
            numberOfTransceiveCalls = localReaderStatus.createdTime.toInt(),
            rfDuration = localReaderStatus.minorVersion,
            transmissionErrorIndex = localReaderStatus.flags,
            readerState = localReaderStatus.signature.toString()
        )

        for (securityCode in localReaderStatus.certificates) {
            logNFCCommunicationStatusCode(nfcReaderPhase, securityCode)
        }
    }

    private fun logChipRead(
        mrtdReadRequest: MRTDReadRequest,
        readerState: ReaderStatus,
        fragmentPassedAtUtc: TimestampProvider.Timestamp?,
        readStartedAtUtc: TimestampProvider.Timestamp?,
    ) {
        // Only READING and FAILED_CAN_CONTINUE count as success; every other state, including
        // FAILED_FATAL from logFailedRead, counts as a failure.
        val isSuccessfulRead = readerState == ReaderStatus.READING ||
                readerState == ReaderStatus.FAILED_CAN_CONTINUE

        // Reports true only for a successful read with extended length enabled. Otherwise it
        // reports null rather than false, so failed reads carry no extended-length value.
        val extendedLengthIfSuccess = if (isSuccessfulRead && mrtdReadRequest.isExtendedLengthAPDUEnabled) {
            true
        } else {
            null
        }

        // Both timestamps are needed for any timing. Find time runs from fragmentPassed to
        // readStarted, and read time runs from readStarted to now. Read time is only logged for
        // successful reads.
        if (fragmentPassedAtUtc != null && readStartedAtUtc != null) {
            val nfcFindTimeMillis = readStartedAtUtc.elapsedSince(fragmentPassedAtUtc)
            val nfcReadTimeMillis = TimestampProvider.now().elapsedSince(readStartedAtUtc)
            remoteLogger.logNFCFindTime(nfcFindTimeMillis)
            if (isSuccessfulRead) {
                remoteLogger.logNFCReadTime(nfcReadTimeMillis)
            }
        }

        remoteLogger.logChipRead(
            success = isSuccessfulRead,
            extendedLength = extendedLengthIfSuccess
        )
    }

    fun logTraceLog(traceLog: ByteArray) {
        remoteLogger.logNFCTraceLog(traceLog)
    }

    fun logAbnormalPattern() {
        remoteLogger.logNFCServiceAbnormalPatternDetected(true)
    }

    fun sendLogs() {
        remoteLogger.send()
    }

    fun logTagFound() {
        remoteLogger.logTagFound()
    }

    /**
     * Library version, database source and query fields are always logged. The chip metadata
     * record is written only when chipData is present.
     */
    fun logDocumentMetadata(
        metadataQuery: MetadataQuery,
        documentMetadataResult: DocumentInfo
    ) {
        logLibraryVersion()
        remoteLogger.logDocumentMetadataDatabase(
            source = documentMetadataResult.source,
            timestamp = documentMetadataResult.timestamp
        )
        remoteLogger.logDocumentMetadataQuery(
            metadataQuery.issuingCountry(),
            metadataQuery.documentType(),
            metadataQuery.dateOfExpiry(),
            metadataQuery.version(),
        )
        // The same chipData object serves both as the metadata record's source and, in
        // parseValidityDate, as the DocumentVersion that computes the expiry.
        val androidMetadata = documentMetadataResult.chipData ?: return
        remoteLogger.logDocumentMetadataInfo(
            chipSupport = androidMetadata.chipSupport?.let { mapChipSupport(it) },
            readLocation = androidMetadata.readLocation?.let { mapReadLocation(it) },
            accessControlLimitation = androidMetadata.accessControlLimitationAndroid?.let { mapAccessControlLimitation(it) },
            accessControlSupportBits = androidMetadata.accessControlSupportBits?.let {
                // The support bits are copied into a list and passed to ByteEncoder.encode with 6.
                ByteEncoder.encode(it.toList(), 6)
            },
            extendedLengthApduFallbackSupported = androidMetadata.extendedLengthAPDUFallbackSupported,
            firstIssueDateTimestamp = androidMetadata.firstIssuedDate?.let {
                parseDate(
                    date = it,
                    format = "yyyyMMdd"
                )
            },
            expiryDateTimestamp = parseValidityDate(
                documentVersion = androidMetadata,
                birthdate = metadataQuery.dateOfBirth(),
                expirationDate = metadataQuery.dateOfExpiry()
            )
        )
    }

    fun logBatteryStatus(context: Context) {
        val reporterContext = AnalyticsReporter.AnalyticsReporterContext(context)
        remoteLogger.logNFCBatteryStatus(
            batteryIsCharging = reporterContext.isCharging,
            batteryLevel = reporterContext.level()
        )
    }

    /**
     * A null or empty tech list logs nothing. Sorting makes the joined string independent of the
     * order the tag reports, so the same tag always yields the same tagTypes value.
     */
    fun logTagInfo(tag: Tag) {
        val techList = tag.techList
            ?.takeIf { it.isNotEmpty() }
            ?.sorted()

        techList?.let {
            remoteLogger.logNFCTagInfo(
                tagTypes = it.joinToString(),
                nfcSessionCount = NfcSessionState.getCount(readIDSession)
            )
        }
    }

    /**
     * Nothing is logged when no IsoDep is available.
     */
    fun logDeviceProperties(dep: IsoDep?) {
        dep?.let {
            remoteLogger.logDeviceNfcProperties(
                deviceNfcIsoDepSupportsExtendedLength = it.isExtendedLengthApduSupported,
                deviceNfcIsoDepMaximumTransceiveLength = it.maxTransceiveLength
            )
        }
    }

    /**
     * Walks the cause chain from the outer exception inward and checks each message
     * case-insensitively. The first match logs the abnormal pattern once and stops; a chain with
     * no match logs nothing.
     */
    fun checkNfcServiceDied(exception: Exception) {
        var currentException: Throwable? = exception
        while (currentException != null) {
            val thrownClass = currentException.cause
            val currentMessage = currentException.message
            if (currentMessage != null && currentMessage.contains("nfcservice has died", ignoreCase = true)) {
                logAbnormalPattern()
                return
            }
            currentException = thrownClass
        }
    }

    /**
     * Both COM file classes are accepted, and any other type is ignored. A SOD is logged only when
     * its raw bytes are supplied too.
     */
    fun logLdsObjects(com: Any?, sod: Any?, sodBytes: ByteArray?) {
        when (com) {
            is ComFile -> remoteLogger.log(com)
            is COMFile -> remoteLogger.log(com)
        }

        when (sod) {
            is SODFile -> sodBytes?.let { remoteLogger.log(sod, it) }
        }
    }

    fun logExtendedReaderStatus(
        dataGroups: Map<Int, Any>,
        dataGroupBytes: Map<Int, ByteArray>,
        extendedReaderStatus: ChipInfo
    ) {
        // certificates must be non-null here, since !! throws otherwise. The fallback flag is
        // logged before the LDS_BUFFERING status and the data groups.
        remoteLogger.logNFCextendedLengthFallbackTriggered(hasExtendedLengthFallback(extendedReaderStatus.certificates!!))
        logReaderStatus(NFCReaderPhase.LDS_BUFFERING, extendedReaderStatus)
        logDataGroups(dataGroups, dataGroupBytes)
    }

    fun logThrowable(level: Level, e: Throwable) {
        remoteLogger.log(level, e)
    }

    fun logAccessControl(accessControlStatus: AccessControlStatus, extendedReaderStatus: ChipInfo) {
        remoteLogger.log(accessControlStatus)
        logReaderStatus(NFCReaderPhase.ACCESS_CONTROL, extendedReaderStatus)
    }

    fun logVerification(verificationStatus: VerificationStatus, extendedReaderStatus: ChipInfo) {
        remoteLogger.log(verificationStatus)
        logReaderStatus(NFCReaderPhase.VERIFICATION, extendedReaderStatus)
    }

    /**
     * The chip-read record and timings come first, then the DOCUMENT-phase status. A tag-lost
     * record is added only when the reader state's status code is TAG_LOST.
     */
    fun logDocumentRead(
        mrtdReadRequest: MRTDReadRequest,
        extendedReaderStatus: ChipInfo,
        fragmentPassedAtUtc: TimestampProvider.Timestamp?,
        fragmentReadStartedAtUtc: TimestampProvider.Timestamp?
    ) {
        logChipRead(
            mrtdReadRequest = mrtdReadRequest,
            readerState = extendedReaderStatus.signature,
            fragmentPassedAtUtc = fragmentPassedAtUtc,
            readStartedAtUtc = fragmentReadStartedAtUtc
        )
        logReaderStatus(NFCReaderPhase.DOCUMENT, extendedReaderStatus)

        val isTagLost = extendedReaderStatus.signature.statusCode == ReaderStatus.StatusCode.TAG_LOST
        if (isTagLost) {
            remoteLogger.logTagLost()
        }
    }

    /**
     * Forces FAILED_FATAL, so this always logs an unsuccessful read with a null extended-length
     * value and no read time. No reader status records are written.
     */
    fun logFailedRead(
        mrtdReadRequest: MRTDReadRequest,
        fragmentPassedAtUtc: TimestampProvider.Timestamp?,
        fragmentReadStartedAtUtc: TimestampProvider.Timestamp?
    ) {
        logChipRead(
            mrtdReadRequest = mrtdReadRequest,
            readerState = ReaderStatus.FAILED_FATAL,
            fragmentPassedAtUtc = fragmentPassedAtUtc,
            readStartedAtUtc = fragmentReadStartedAtUtc
        )
    }

    /**
     * Logs the library version, the mapped configuration, the attempt, and then the access-control
     * and extended-length preferences, in that order. The start time is wall-clock milliseconds,
     * and accessControlHint is passed through as startBattery.
     */
    fun logReadAttempt(
        mrtdReadRequest: MRTDReadRequest,
        accessControlHint: Int?
    ) {
        val mrtdConfiguration = readRequestMapper.toConfiguration(
            mrtdReadRequest = mrtdReadRequest
        )
        logLibraryVersion()
        remoteLogger.logMrtdConfiguration(mrtdConfiguration, mrtdReadRequest.allowResumeNFCReading)
        remoteLogger.logNFCAttempt(
            accessControlPriority = mrtdConfiguration.accessControlPriority,
            extendedLengthAPDU = mrtdConfiguration.extendedLengthAPDUEnabled,
            startTimeMillis = System.currentTimeMillis(),
            startBattery = accessControlHint
        )
        remoteLogger.log(readRequestMapper.toAccessControlPreference(mrtdReadRequest.accessControlOption))
        remoteLogger.log(readRequestMapper.toExtendedLengthAPDUPreference(mrtdReadRequest.extendedLengthAPDUPreference))
    }

    companion object {
        private const val EXTENDED_LENGTH_FALLBACK_MASK: Short = 0xFF00.toShort()
        private const val EXTENDED_LENGTH_FALLBACK_CODE: Short = 0x6700
    }
}
