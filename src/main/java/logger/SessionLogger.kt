/*
 * Builds up a session's diagnostic LogMessage one report at a time, with each public method
 * writing its values into one section of the message. Sections such as nfc, lib, deviceInfo,
 * document, chip and documentMetadata are created empty and attached on first use by private
 * accessors, so calls may come in any order and all write into the same objects. Most methods
 * overwrite their fields, so the last call wins. Exceptions, tag timestamps, status-code counts,
 * tag technology and attempts accumulate instead. The many log overloads are chosen by argument
 * type, one per file, status or preference kind.
 */
package logger

import app.capture.AuthenticationExchange
import app.capture.CertificateInfo
import app.capture.CaptureEventLog
import app.capture.ChipReadStatus
import app.capture.ChipSessionState
import android.content.pm.ActivityInfo
import app.capture.DeviceInfo2
import app.capture.DisplayOrientations
import app.capture.DocumentMetadata2
import app.capture.DocumentQuery
import app.capture.PublicKeyInfo
import app.capture.ReaderConfiguration
import app.capture.ReaderStatistics
import app.capture.ReaderStatisticsByPhase
import app.capture.StatusCount
import app.mapping.AccessStatusMapper
import app.mapping.DataConverter
import app.mapping.DocumentRecordMapper
import app.mapping.ModelMapper2
import document.DocumentLog
import nl.galtatia.logging.ImageType
import nl.galtatia.logging.NFCReaderPhase
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.logging.data.MRZOCR
import nl.galtatia.logging.data.NFC
import nl.galtatia.logging.data.NFCDeviceOrientation
import nl.galtatia.logging.data.Orientation
import nl.galtatia.mrtd.model.AccessControlLimitation
import nl.galtatia.mrtd.model.AccessControlPreference
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.App
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ExtendedLengthAPDUPreference
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.NFCReadLocation
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.SODFile
import org.jmrtd.lds.icao.COMFile
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG1File
import app.lds2.COMFile as EdlCOMFile
import app.lds2.DG12File
import app.lds2.EuTagMapper
import java.util.logging.Level

/**
 * Records what a session reports (app, device, NFC read, document, chip, metadata, exceptions) in
 * the session's [LogMessage]. Each call sets the matching fields or appends to the matching list.
 *
 * @param logMessage    the log message the records go to
 * @param readIDSession the session being logged, if any
 */
open class SessionLogger(
    protected val logMessage: LogMessage,
    protected val readIDSession: ReadIDSession?
) {

    /**
     * Each accessor returns the section already on logMessage, or creates an empty one and
     * attaches it before returning it. A second call therefore returns the same object the first
     * one filled.
     */
    private fun nfc(): NFC = logMessage.nfc ?: NFC().also { logMessage.nfc = it }

    private fun lib(): ReaderConfiguration =
        logMessage.lib ?: ReaderConfiguration().also { logMessage.lib = it }

    private fun deviceInfo(): DeviceInfo2 =
        logMessage.deviceInfo ?: DeviceInfo2().also { logMessage.deviceInfo = it }

    private fun document(): DocumentLog =
        logMessage.document ?: DocumentLog().also { logMessage.document = it }

    /**
     * This goes through document() twice. The second call returns the DocumentLog the first one
     * attached, so the new record lands on the document that is already logged.
     */
    private fun passportRecord(): DocumentLog.PassportRecord =
        document().passportRecord ?: DocumentLog.PassportRecord().also { document().passportRecord = it }

    private fun chip(): ChipReadStatus =
        logMessage.chip ?: ChipReadStatus().also { logMessage.chip = it }

    private fun documentMetadata(): DocumentMetadata2 =
        logMessage.documentMetadata ?: DocumentMetadata2().also { logMessage.documentMetadata = it }

    /**
     * This is nested one level down: the first call may create both the NFC section and its
     * orientation block.
     */
    private fun nfcDeviceOrientation(): NFCDeviceOrientation =
        nfc().deviceOrientation ?: NFCDeviceOrientation().also { nfc().deviceOrientation = it }

    /** Whether the MRZ was typed by hand instead of read from the document. */
    fun logManualKeyUsed(enabled: Boolean) {
        (logMessage.mrzOcr ?: MRZOCR().also { logMessage.mrzOcr = it }).setManualkeyUsed(enabled)
    }

    /** How many times the NFC read screen timed out waiting for a tag. */
    fun logNFCTimeouts(timeouts: Int?) {
        // This replaces any earlier count rather than adding to it, so the caller passes the
        // running total.
        nfc().timeouts = timeouts
    }

    fun logNFCUXRedesign(nfcUxRedesign: Boolean) {
        nfc().nfcUxRedesign = nfcUxRedesign
    }

    /** The orientation the activity asks for (an ActivityInfo screen orientation) on the NFC read screen. */
    fun logNFCDeviceOrientationConfiguration(orientation: Int?) {
        // A null or unlisted orientation, such as SCREEN_ORIENTATION_SENSOR or UNSPECIFIED, falls
        // to ALLOW_ALL. For example, SCREEN_ORIENTATION_USER_LANDSCAPE gives LANDSCAPE_ONLY.
        nfcDeviceOrientation().configuration = when (orientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT ->
                NFCDeviceOrientation.ConfigurationOrientation.PORTRAIT_ONLY
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE ->
                NFCDeviceOrientation.ConfigurationOrientation.LANDSCAPE_ONLY
            else -> NFCDeviceOrientation.ConfigurationOrientation.ALLOW_ALL
        }
    }

    /** The screen was shown in portrait (or landscape); once shown in both, BOTH. */
    fun logNFCDeviceOrientationPresented(portrait: Boolean) {
        val now = if (portrait) NFCDeviceOrientation.PresentedOrientation.PORTRAIT
        else NFCDeviceOrientation.PresentedOrientation.LANDSCAPE
        val presented = nfcDeviceOrientation().presented
        // For example, PORTRAIT then PORTRAIT stays PORTRAIT, and a later LANDSCAPE gives BOTH.
        // Once the value is BOTH it never changes, because BOTH never equals the incoming value.
        nfcDeviceOrientation().presented =
            if (presented == null || presented == now) now else NFCDeviceOrientation.PresentedOrientation.BOTH
    }

    fun logNFCDeviceOrientationOnScreenEnter(screen: Orientation, physical: Orientation) {
        // The screen-enter, screen-exit and tag-found pairs each keep only the last call's
        // orientations.
        nfcDeviceOrientation().screenEnter = DisplayOrientations(screen, physical)
    }

    fun logNFCDeviceOrientationOnScreenExit(screen: Orientation, physical: Orientation) {
        nfcDeviceOrientation().screenExit = DisplayOrientations(screen, physical)
    }

    fun logNFCDeviceOrientationOnTagFound(screen: Orientation, physical: Orientation) {
        nfcDeviceOrientation().tagFound = DisplayOrientations(screen, physical)
    }

    fun logApp(packageName: String?, versionName: String?, label: String?, vizStartupCount: Int) {
        // This replaces the whole App record, so the startup count and the package fields always
        // come from the same call.
        logMessage.app = App(versionName, label, packageName).also { it.vizStartupCount = vizStartupCount }
    }

    fun logDeviceInfo(brand: String?, manufacturer: String?, model: String?, release: String?, hasNfc: Boolean) {
        val deviceInfo = deviceInfo()
        deviceInfo.brand = brand
        deviceInfo.manufacturer = manufacturer
        deviceInfo.model = model
        deviceInfo.osVersion = release
        // This only writes the fields it is given, leaving the NFC properties from
        // logDeviceNfcProperties on the same object untouched.
        deviceInfo.canReadNFC = hasNfc
    }

    fun logMobileCountryCode(mobileCountryCode: String?) {
        lib().mobileCountryCode = mobileCountryCode
    }

    fun logNfcVersion(nfcVersion: String?, coreVersion: String?) {
        lib().nfcVersion = nfcVersion
        lib().coreVersion = coreVersion
    }

    fun log(level: Level, throwable: Throwable) {
        // When the converter yields no record for the throwable, nothing is logged.
        val logEntry = DataConverter.instance.toLogRecord(throwable, null, level) ?: return
        // This builds a new list holding the old items plus this one; orEmpty lets the first call
        // start from no list.
        logMessage.exceptionLogItems = logMessage.exceptionLogItems.orEmpty() + logEntry
    }

    /**
     * Adds the count to the entry for the status code in the phase's list, or appends a new entry.
     */
    fun logNFCCommunicationStatusCode(
        nfcReaderPhase: NFCReaderPhase,
        communicationStatus: Int,
        statusCodeCounter: Int
    ) {
        // This relies on each phase list being mutable, as the add below needs.
        val counts = nfc().nfcCommunicationStatusCodeCounts
            ?: CaptureEventLog().also { nfc().nfcCommunicationStatusCodeCounts = it }
        @Suppress("UNCHECKED_CAST")
        val list = when (nfcReaderPhase) {
            NFCReaderPhase.ACCESS_CONTROL -> counts.accessControl
            NFCReaderPhase.LDS_BUFFERING -> counts.ldsBuffering
            NFCReaderPhase.VERIFICATION -> counts.verification
            NFCReaderPhase.DOCUMENT -> counts.document
        } as MutableList<StatusCount>
        // Codes are keyed as lowercase hex without leading zeros, e.g. 0x6A82 becomes "6a82".
        // Reporting 0x6A82 with 2 and later with 3 leaves one entry counting 5.
        val statusCode = Integer.toHexString(communicationStatus)
        val statusCount = list.firstOrNull { it.statusCode == statusCode }
        if (statusCount != null) {
            statusCount.count += statusCodeCounter
        } else {
            list.add(StatusCount(statusCode, statusCodeCounter))
        }
    }

    /**
     * The reader statistics of one phase, in the order of [ReaderStatistics]' constructor.
     */
    fun log(
        nfcReaderPhase: NFCReaderPhase,
        proxy: Int,
        secureMessaging: Int,
        readCount: Int,
        numberOfTransceiveCalls: Int,
        rfDuration: Int,
        transmissionErrorIndex: Int,
        readerState: String
    ) {
        // Statistics for a phase replace any earlier ones for that phase; there is one slot per
        // phase.
        val metrics = nfc().nfcPerformanceMetrics
            ?: ReaderStatisticsByPhase().also { nfc().nfcPerformanceMetrics = it }
        val statistics = ReaderStatistics(
            proxy, secureMessaging, readCount, numberOfTransceiveCalls, rfDuration,
            transmissionErrorIndex, readerState
        )
        when (nfcReaderPhase) {
            NFCReaderPhase.ACCESS_CONTROL -> metrics.setAccessControl(statistics)
            NFCReaderPhase.LDS_BUFFERING -> metrics.setLdsBuffering(statistics)
            NFCReaderPhase.VERIFICATION -> metrics.setVerification(statistics)
            NFCReaderPhase.DOCUMENT -> metrics.setDocument(statistics)
        }
    }

    fun log(dg1File: DG1File, imageType: ImageType, mrz: String?, vizScores: Array<FloatArray>?) {
        // The per-image maps are keyed by ImageType, so a later DG1 read from the same image type
        // overwrites that type's MRZ and scores while other types' entries stay.
        val dg1Log = document().dg1Log ?: DocumentLog.Dg1Log().also { document().dg1Log = it }
        dg1Log.country = dg1File.mrzInfo.issuingState
        // a Dutch document's BSN stands in DG1's optional data, as AnalyticsMapper judges it; LogMessageCleaner's
        // removeBsnDataGroupHashes reads it
        dg1Log.bsnPresent = dg1File.mrzInfo.issuingState == "NLD" && !dg1File.mrzInfo.optionalData1.isNullOrEmpty()
        dg1Log.vizMrz[imageType] = mrz
        dg1Log.vizScores[imageType] = vizScores
        // The raw DG1 bytes go into the passport record alongside the interpreted log.
        passportRecord().dg1 = dg1File.encoded
    }

    fun log(dg11File: DG11File, dg1File: DG1File?) {
        // Only DG11's encoded bytes are recorded.
        passportRecord().dg11 = dg11File.encoded
    }

    fun log(dg12File: DG12File, mrz: String?) {
        // The mapped DG12 record replaces any earlier one, and the MRZ is handed to the mapper as
        // its cropPattern.
        document().dg12Log = DocumentRecordMapper.getInstance().mapMatchPattern(dg12File, cropPattern = mrz)
    }

    fun log(cardAccessFile: CardAccessFile, bytes: ByteArray) {
        // This stores the bytes as passed rather than re-encoding the file.
        passportRecord().cardAccess = bytes
    }

    fun log(euTagMapper: EuTagMapper) {
        // An EuTagMapper holds no state of its own, so there is nothing to record.
    }

    fun log(comFile: COMFile) {
        // An ICAO COM file records its LDS version and raw bytes. The eDL overload below writes
        // the same comLog field with the mapper's output and stores no bytes, so whichever runs
        // last wins.
        document().comLog = comFile.ldsVersion
        passportRecord().com = comFile.encoded
    }

    fun log(comFile: EdlCOMFile) {
        document().comLog = DocumentRecordMapper.getInstance().mapNameList(comFile)
    }

    fun log(sodFile: SODFile, bytes: ByteArray) {
        passportRecord().sod = bytes
    }

    fun log(accessControlStatus: AccessControlStatus) {
        // The mapper writes into the chip section's existing access-control status object rather
        // than replacing it.
        AccessStatusMapper.instance.mapStatus(accessControlStatus, chip().accessControlStatus)
    }

    fun log(verificationStatus: VerificationStatus) {
        // The chip's verification-status object is filled in place, and each verdict and reason is
        // stored as its enum name.
        val status = chip().verificationStatus
        status.aaVerdict = verificationStatus.aa.name
        status.aaReason = verificationStatus.aaReason.name
        // With no active authentication result, aaResult is set to null; with a result but no
        // config, only challenge and response are kept.
        status.aaResult = verificationStatus.aaResult?.let { result ->
            AuthenticationExchange().apply {
                aaConfig = result.aaConfig?.let { config ->
                    PublicKeyInfo().apply {
                        setPublicKey(config.publicKey.encoded)
                        setSignatureAlgorithm(config.signatureAlgorithm)
                        setDigestAlgorithm(config.digestAlgorithm)
                    }
                }
                challenge = result.challenge
                response = result.response
            }
        }
        // the chain passive authentication found, the document signer first, as the NFC.Verified event carries it
        status.certificateChain = verificationStatus.certificateChain?.map { certificate ->
            CertificateInfo().apply {
                // Every certificate records its class name; only X.509 certificates get the
                // issuer, subject, validity, serial, algorithm and version fields.
                className = certificate.javaClass.name
                x509Certificate = certificate is java.security.cert.X509Certificate
                (certificate as? java.security.cert.X509Certificate)?.let { x509 ->
                    issuerDN = x509.issuerDN.toString()
                    notAfter = x509.notAfter
                    notBefore = x509.notBefore
                    serialNumber = x509.serialNumber.toString()
                    signatureAlgorithm = x509.sigAlgName
                    subjectDN = x509.subjectDN.toString()
                    version = x509.version
                }
            }
        }
        status.csVerdict = verificationStatus.cs.name
        status.csReason = verificationStatus.csReason.name
        status.dsVerdict = verificationStatus.ds.name
        status.dsReason = verificationStatus.dsReason.name
        status.eaccaVerdict = verificationStatus.eacca.name
        status.eaccaReason = verificationStatus.eaccaReason.name
        // The key id and OID are copied only when the status already has an eaccaResult; otherwise
        // they are dropped.
        status.eaccaResult?.keyId = verificationStatus.eaccaResult?.getKeyId()?.toString()
        status.eaccaResult?.oid = verificationStatus.eaccaResult?.oid
        status.htVerdict = verificationStatus.ht.name
        status.htReason = verificationStatus.htReason.name
    }

    fun log(accessControlPreference: AccessControlPreference) {
        // This writes only when the lib section already has a preferences object, because lib()
        // creates the section but not its preferences.
        lib().mrtdConfigurationPreferences?.setAccessControlPreference(accessControlPreference.name)
    }

    fun log(extendedLengthAPDUPreference: ExtendedLengthAPDUPreference) {
        lib().mrtdConfigurationPreferences?.setExtendedLengthAPDUPreference(extendedLengthAPDUPreference.name)
    }

    fun logNFCFindTime(findTime: Long) {
        nfc().findTime = findTime
    }

    fun logNFCReadTime(readTime: Long) {
        nfc().readTime = readTime
    }

    fun logChipRead(success: Boolean, extendedLength: Boolean?) {
        // Both values are overwritten, so a later failed read replaces an earlier success.
        chip().setChipRead(success)
        chip().setExtendedLengthAPDUSupported(extendedLength)
    }

    fun logNFCTraceLog(traceLog: ByteArray) {
        nfc().nfcTraceLog = traceLog
    }

    fun logNFCServiceAbnormalPatternDetected(detected: Boolean) {
        nfc().nfcServiceAbnormalPatternDetected = detected
    }

    fun logTagFound() {
        // Each tag contact appends the current wall-clock time in milliseconds, so the lists keep
        // every find and loss in call order.
        nfc().tagFoundTimestamps = nfc().tagFoundTimestamps.orEmpty() + System.currentTimeMillis()
    }

    fun logTagLost() {
        nfc().tagLostTimestamps = nfc().tagLostTimestamps.orEmpty() + System.currentTimeMillis()
    }

    fun logDocumentMetadataDatabase(source: DocumentMetadata.Source, timestamp: Long) {
        // Source is stored as its enum name.
        documentMetadata().setSource(source.name)
        documentMetadata().setCreationTimestamp(timestamp)
    }

    fun logDocumentMetadataQuery(
        issuingCountry: String?,
        documentType: String?,
        dateOfExpiry: String?,
        version: String?
    ) {
        val query = DocumentQuery()
        // Country and document type are joined with no separator, e.g. "NLD" and "P" give "NLDP".
        // A null part counts as empty.
        query.setIssuingStateDocumentCode(issuingCountry.orEmpty() + documentType.orEmpty())
        query.setDateOfExpiry(dateOfExpiry)
        query.setDocumentVersion(version)
        // A new query replaces the previous one.
        documentMetadata().setQuery(query)
    }

    fun logDocumentMetadataInfo(
        chipSupport: NFCChipSupport?,
        readLocation: NFCReadLocation?,
        accessControlLimitation: AccessControlLimitation?,
        accessControlSupportBits: String?,
        extendedLengthApduFallbackSupported: Boolean?,
        firstIssueDateTimestamp: Long?,
        expiryDateTimestamp: Long?
    ) {
        val documentMetadata = documentMetadata()
        // Enum values are stored by name, and null arguments clear the fields.
        documentMetadata.setNfcChipSupport(chipSupport?.name)
        documentMetadata.setNfcReadLocation(readLocation?.name)
        documentMetadata.setAccessControlLimitation(accessControlLimitation?.name)
        documentMetadata.setAccessControlSupport(accessControlSupportBits)
        documentMetadata.setExtendedLengthAPDUFallbackSupport(extendedLengthApduFallbackSupported)
        documentMetadata.setFirstDateOfIssue(firstIssueDateTimestamp)
        documentMetadata.setDateOfExpiry(expiryDateTimestamp)
    }

    fun logNFCBatteryStatus(batteryIsCharging: Boolean?, batteryLevel: Float?) {
        nfc().batteryIsCharging = batteryIsCharging
        nfc().batteryLevel = batteryLevel
    }

    fun logNFCTagInfo(tagTypes: String, nfcSessionCount: Int) {
        // Tag types are appended with no separator, so "IsoDep" then "NfcA" reads "IsoDepNfcA".
        // The session count replaces any earlier one.
        nfc().tagTechnology = nfc().tagTechnology.orEmpty() + tagTypes
        nfc().readAttempts = nfcSessionCount
    }

    fun logDeviceNfcProperties(
        deviceNfcIsoDepSupportsExtendedLength: Boolean,
        deviceNfcIsoDepMaximumTransceiveLength: Int
    ) {
        deviceInfo().extendedLengthApduSupported = deviceNfcIsoDepSupportsExtendedLength
        deviceInfo().maxTransceiveLength = deviceNfcIsoDepMaximumTransceiveLength
    }

    fun logNFCextendedLengthFallbackTriggered(triggered: Boolean) {
        nfc().extendedLengthFallbackTriggered = triggered
    }

    fun logMrtdConfiguration(mrtdConfiguration: MRTDConfiguration, allowResumeNFCReading: Boolean) {
        // The configuration block is created on first use and then reused, so copyConfig fills the
        // same object each time.
        val configuration = lib().mrtdConfiguration ?: app.capture.MrtdConfiguration().also { lib().mrtdConfiguration = it }
        // The resume flag is set on the object copyConfig returns, after the copy, so the copy
        // cannot overwrite it.
        ModelMapper2.instance.copyConfig(mrtdConfiguration, configuration).allowResumeNFCReading = allowResumeNFCReading
    }

    fun logNFCAttempt(
        accessControlPriority: MRTDConfiguration.AccessControlPriority?,
        extendedLengthAPDU: Boolean?,
        startTimeMillis: Long,
        startBattery: Int?
    ) {
        // Each call appends a fresh attempt entry, so attempts lists them in the order they
        // started.
        val attempt = ChipSessionState()
        attempt.setTimestamp(startTimeMillis)
        attempt.setResumeAttempts(startBattery)
        attempt.setAccessControlPriority(accessControlPriority?.name)
        attempt.setExtendedLengthEnabled(extendedLengthAPDU)
        nfc().attempts.add(attempt)
    }
}
