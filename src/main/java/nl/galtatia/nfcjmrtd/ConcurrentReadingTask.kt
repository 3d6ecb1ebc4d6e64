/*
 * Reads one identity document over NFC on a worker thread and relays each stage of the read to a
 * progress callback, the NFC session model and analytics. start() first makes an ICAO or eDL
 * content builder from the requested document type, then submits runReadingTask, which builds a
 * DocumentReader around the verifier made in init and passes this object as the listener for its
 * callbacks. Those callbacks fill shared state: onDocumentType sets documentType and clears the
 * per-document fields, onChallengeIssued stores each parsed data group and rebuilds
 * readIDSession.documentContent, and the status callbacks keep one ChipInfo per metric in
 * readerStatuses. onChallengeIssued needs onDocumentType to have run first, and the IsoDep timeout
 * moves to defaultTimeout when a data group starts and back to nfcReadTimeout when it ends. Each
 * call into mrtdProgressCallback is wrapped so that a throwing callback is logged and reported
 * rather than passed back to the reader.
 */
package nl.galtatia.nfcjmrtd

import org.jmrtd.lds.icao.COMFile as ComFile
import org.jmrtd.lds.icao.DG1File as Dg1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File
import org.jmrtd.lds.icao.DG11File as Dg11File
import org.jmrtd.lds.icao.DG12File as Dg12File

import app.passport.AccessConfig
import app.passport.AccessControlType2
import app.passport.DocumentType2
import app.passport.ResultCodes

import reporting.AnalyticsReporter

import executor.ReaderExecutors

import analytics.mapping.AnalyticsMapper

import android.nfc.tech.IsoDep
import android.util.Log

import app.lds2.COMFile
import app.lds2.DG1File
import app.lds2.DG5File
import app.lds2.DG11File
import app.lds2.DG12File

import app.nfc.passport.NfcSessionState
import org.bouncycastle.jce.provider.BouncyCastleProvider
import app.nfc.passport.TimestampProvider

import mrtd.convert.ReadIdContributor
import mrtd.convert.toAccessControlStatus
import mrtd.convert.toAccessControlType
import mrtd.convert.toDocumentType
import mrtd.convert.toInternalDocumentType
import mrtd.convert.toVerificationStatus

import mrtd.format.DocumentInterpreter
import format.EdlDocumentInterpreter

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.util.Cancellable

import passport.CardEventListener
import passport.ChallengeHandler
import passport.ChipInfo
import passport.DocumentReader
import passport.ErrorLogger
import passport.ProviderSwitcher
import passport.ReadSession2
import passport.AccessPolicy
import passport.ReaderConfigBuilder2
import passport.ReaderSettings
import passport.ReaderSettingsBuilder
import passport.StopCondition
import passport.TraceLog
import passport.VerifierFactory
import passport.EncodedValue

import net.sf.scuba.smartcards.CardService

import java.io.Serializable
import java.security.Security
import java.security.spec.KeySpec
import java.util.EnumMap
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.Future
import java.util.logging.Level

/**
 * Acts as both the reader's event listener and a Cancellable. cardBytes becomes the card access
 * file in the access config, and stopReading is invoked as soon as onVerificationComplete is
 * entered.
 */
class ConcurrentReadingTask(
    private val readIDSession: ReadIDSession,
    private val mrtdReadRequest: MRTDReadRequest,
    private val sessionContext: TimestampProvider.Timestamp?,
    private val analyticsLogger: MrtdAnalyticsLogger,
    private val readerSettings: ChallengeHandler?,
    private val mrtdProgressCallback: MRTDProgressCallback,
    private val cardBytes: ByteArray?,
    private val isoDep: IsoDep,
    private val stopReading: () -> Unit
) : CardEventListener, Cancellable {

    // State
    private var documentType: DocumentType? = null
    /**
     * Raw SOD from onDataGroupsRead. It is kept so that onFilesRead and onVerificationComplete can
     * pass it on in full sessions, and it is cleared when each new document starts.
     */
    private var sodBytes: ByteArray? = null
    /**
     * Assigned in runReadingTask just before read starts, so a cancel() that comes earlier only
     * reaches readingFuture.
     */
    private var reader: DocumentReader? = null
    /**
     * After start(), at most one of the two builders is non-null: the one that matches
     * mrtdReadRequest.documentType.
     */
    private var edlContentBuilder: EdlDocumentInterpreter? = null
    private var icaoContentBuilder: DocumentInterpreter? = null
    /**
     * Shared by onKeyDerived and onVerificationComplete, so recordAccessControl runs at most once
     * per task. onDocumentType does not reset it.
     */
    private var accessControlNotified: Boolean = false
    /**
     * Kept only so that cancel() can interrupt the submitted task.
     */
    private var readingFuture: Future<*>? = null
    /**
     * A fresh timestamp is taken on each onDocumentType and passed to the success and failure
     * logs. It stays null if the read fails before any document is seen.
     */
    var documentContext: TimestampProvider.Timestamp? = null
        private set
    var comFileObject: Any? = null
        private set
    var sodFileObject: Any? = null
        private set
    private lateinit var documentVerifier: ReadSession2
    /**
     * Computed from isoDep.timeout before init runs, because the init block comes last in the
     * class. An original timeout of 1000 gives 2000, and 3000 stays 3000.
     */
    private val defaultTimeout = maxOf(isoDep.timeout, 2000)
    /**
     * Used from init onwards and restored after each data group. With defaultTimeout 2000, a
     * request minimum of 5000 gives 5000 and a minimum of 1000 gives 2000.
     */
    private val nfcReadTimeout = maxOf(mrtdReadRequest.nfcMinimalIsoDepTimeout, defaultTimeout)
    private val nfcSession: NFCSession = readIDSession.nfcSession
    /**
     * A TreeMap, so iteration follows ascending data-group number. Only non-null objects are
     * stored, and the map is emptied when a new document starts.
     */
    val dataGroupObjects: MutableMap<Int, Any> = TreeMap()
    /**
     * Holds the latest ChipInfo per stage, written under ACCESS_CONTROL, LDS_BUFFERING,
     * VERIFICATION and DOCUMENT, and cleared per document.
     */
    val readerStatuses: EnumMap<AnalyticsMapper.MetricType, ChipInfo> = EnumMap(AnalyticsMapper.MetricType::class.java)
    /**
     * Must be declared above the init block, because init passes it to the verifier. The same
     * handler is also given to DocumentReader.
     */
    private val readerErrorHandler = ErrorLogger { level, t ->
        logReaderException(level, t)
    }

    /**
     * Content builder creation runs before the reading task starts, so the add calls below find
     * their builder from the first data group on.
     */
    private fun scheduleContentBuilderCreation() {
        createContentBuilder()
    }

    private fun buildAccessControlConfig(
        request: MRTDReadRequest,
        cardAccessFile: ByteArray?
    ): AccessPolicy {
        // We determine what the reader should do based on the access control option.
        val byDefaultEnabled: Boolean
        val paceSupported: Boolean
        val sodReadEnabled: Boolean
        val requested = mrtdReadRequest.accessControlOption
        // BAC_ONLY gives (true, false, false) for the three flags below, PACE_ONLY gives (false,
        // true, false), and any other option gives (true, isPACEPreferredOverBAC, true). The flags
        // feed withActiveAuthEnabled, withExtendedAccessEnabled and withSodReadEnabled in that
        // order.
        when (requested) {
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> {
                byDefaultEnabled = true
                paceSupported = false
                sodReadEnabled = false
            }

            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> {
                byDefaultEnabled = false
                paceSupported = true
                sodReadEnabled = false
            }

            else -> {
                byDefaultEnabled = true
                paceSupported = mrtdReadRequest.isPACEPreferredOverBAC
                sodReadEnabled = true
            }
        }

        // Only those three flags depend on the option; every other setting is taken directly from
        // request. The document type is converted when present and passed as null when absent.
        return ReaderConfigBuilder2()
            .withDocumentType(request.documentType?.let { it.toInternalDocumentType() })
            .withActiveAuthEnabled(byDefaultEnabled)
            .withExtendedAccessEnabled(paceSupported)
            .withChipAuthEnabled(false)
            .withBacEnabled(request.isBACByDefaultEnabled)
            .withFileList(request.allowedFIDs)
            .withFullAuthEnabled(request.isAAEnabled)
            .withCardAccessFile(cardAccessFile)
            .withCardSecurityEnabled(request.isEACCAEnabled)
            .withPacePreferred(false)
            .withIgnoreErrorsEnabled(false)
            .withMaxReadAttempts(if (request.isExtendedLengthAPDUEnabled) 65536 else 256)
            .withReadBlockSize(if (request.isExtendedLengthAPDUEnabled) request.extendedLengthMaxBufferBlockSize else 223)
            .withSodReadEnabled(sodReadEnabled)
            .build()
    }

    /**
     * Turns three request flags into the settings passed as the verification config to
     * DocumentReader.read.
     */
    private fun buildVerificationConfig(request: MRTDReadRequest): ReaderSettings {
        return ReaderSettingsBuilder()
            .setAccessControl(request.isDSCSEnabled)
            .setPassiveAuthentication(request.isAAEnabled)
            .setChipAuthentication(request.isEACCAEnabled).build()
    }

    /**
     * Keeps only the encoded bytes of each entry. The LinkedHashMap keeps the input order, so
     * {1→a, 2→b} becomes {1→a.bytes, 2→b.bytes}, and empty input gives an empty map.
     */
    private fun toDataGroupBytes(dataGroups: Map<Int, EncodedValue>): Map<Int, ByteArray> {
        // Convert the stored data groups to their bytes.
        val encodedData: MutableMap<Int, ByteArray> = LinkedHashMap(dataGroups.size)
        for ((key, value) in dataGroups) {
            encodedData[key] = value.bytes
        }
        return encodedData
    }

    private fun startReadingTask() {
        // The executor is chosen by the IsoDep timeout at start time, which init has already set
        // to nfcReadTimeout. The Future is kept for cancel().
        readingFuture = ReaderExecutors.forTimeout(isoDep.timeout).threadPool().submit(this::runReadingTask)
    }

    /**
     * Hands one eDL data group to the eDL builder, then rebuilds documentContent from that builder
     * after every group. A non-null object of another class makes its cast throw
     * ClassCastException. If the request's type was not EU_EDL, the builder is null and
     * documentContent is set to null.
     */
    private fun handleEdlDataGroup(dgNumber: Int, dataGroupObject: Any?) {
        when (dgNumber) {
            0x01 -> edlContentBuilder?.addDg1(dataGroupObject as DG1File?)
            0x05 -> edlContentBuilder?.addDg5(dataGroupObject as DG5File?)
            0x06 -> edlContentBuilder?.addDg6(dataGroupObject as DG2File?)
            0x0B -> edlContentBuilder?.addDg11(dataGroupObject as DG11File?)
            0x0C -> edlContentBuilder?.addDg12(dataGroupObject as DG12File?)
            else -> Log.e(
                TAG,
                "Not interpreting DG$dgNumber: $dataGroupObject"
            )
        }


        readIDSession.documentContent = edlContentBuilder?.build()
    }

    /**
     * Runs on the pool thread with a provider token held. It builds the service and configs, then
     * hands control to DocumentReader.read, with this object receiving the callbacks. Exceptions
     * are logged, reported and end in a failed-read log.
     */
    private fun runReadingTask() {
        var payload: Serializable? = null
        var token: Any? = null
        try {
            // Released in finally, and the early return for a missing service also passes through
            // finally.
            token = ProviderSwitcher.activate()
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            val cardService = CardService.getInstance(isoDep)
            // Without a CardService, no reader is made; only the failed-read log is written and
            // sent.
            if (cardService == null) {
                Log.e(TAG, "Could not build service from IsoDep")
                analyticsLogger.logFailedRead(
                    mrtdReadRequest,
                    sessionContext,
                    documentContext
                )
                analyticsLogger.sendLogs()
                return
            }
            val configVerification: ReaderSettings = buildVerificationConfig(mrtdReadRequest)
            // The stored payload is fetched only for resumable reads; otherwise null is passed to
            // read.
            if (mrtdReadRequest.allowResumeNFCReading) {
                payload = NfcSessionState.getPayload(readIDSession)
            }
            val documentReader = DocumentReader(documentVerifier, readerErrorHandler)
            // Stored before read begins so that cancel() can call cancelRead while the read is in
            // progress.
            reader = documentReader
            val accessConfig = buildAccessControlConfig(
                mrtdReadRequest,
                cardBytes
            )
            documentReader.read(
                cardService, mrtdReadRequest.accessKeySpec,
                accessConfig,
                configVerification,
                null, this,
                readerSettings, payload
            )
        } catch (e: Exception) {
            Log.w(TAG, "Exception in reading task", e)
            val level = Level.SEVERE
            analyticsLogger.logThrowable(level, e)
            AnalyticsManager.sendExceptionOccurredEvent(
                readIDSession.sessionId,
                e,
                level.name
            )
            // Runs before the failed-read log so that its result can be part of the logs sent
            // next.
            analyticsLogger.checkNfcServiceDied(e)
            analyticsLogger.logFailedRead(mrtdReadRequest, sessionContext, documentContext)
            analyticsLogger.sendLogs()
        } finally {
            if (token != null) {
                ProviderSwitcher.release(token)
            }
        }
    }

    private fun logReaderException(level: Level, throwable: Throwable?) {
        Log.e(TAG, "Exception in reader or verifier", throwable)
        // The !! makes a null throwable fail here with a NullPointerException before anything is
        // reported.
        analyticsLogger.logThrowable(level, throwable!!)
        AnalyticsManager.sendExceptionOccurredEvent(
            readIDSession.sessionId,
            throwable,
            level.name
        )
    }

    /**
     * Handles the ICAO counterpart of handleEdlDataGroup and follows the same cast and rebuild
     * rules. DG14 and DG15 (0x0E, 0x0F) are accepted silently, and any other number only logs a
     * warning.
     */
    private fun handleIcaoDataGroup(dgNumber: Int, dataGroupObject: Any?) {
        when (dgNumber) {
            0x01 -> icaoContentBuilder?.setDg1File(dataGroupObject as Dg1File?)
            0x02 -> icaoContentBuilder?.setDg2File(dataGroupObject as DG2File?)
            0x07 -> icaoContentBuilder?.setDg7File(dataGroupObject as DG7File?)
            0x0B -> icaoContentBuilder?.setDg11File(dataGroupObject as Dg11File?)
            0x0C -> icaoContentBuilder?.setDg12File(dataGroupObject as Dg12File?)
            0x0E, 0x0F -> {}
            else -> Log.w(
                TAG,
                "Not interpreting DG$dgNumber: $dataGroupObject"
            )
        }

        readIDSession.documentContent = icaoContentBuilder?.build()
    }

    /**
     * Chooses the builder from the requested type, not from the type the card reports. A null type
     * throws IllegalStateException out of start(), so the reading task is never submitted.
     */
    private fun createContentBuilder() {
        Log.i(TAG, "DocumentType = $documentType")
        when (mrtdReadRequest.documentType) {
            null -> {
                throw IllegalStateException("Document type is null")
            }
            DocumentType.ICAO_MRTD -> {
                icaoContentBuilder = DocumentInterpreter()
            }
            DocumentType.EU_EDL -> {
                edlContentBuilder = EdlDocumentInterpreter()
            }
        }
    }

    /**
     * The builder is made first; then the reading is queued on its executor.
     */
    fun start() {
        scheduleContentBuilderCreation()
        startReadingTask()
    }

    override fun onStatusChanged(dgNumber: Int) {
        // Use the default timeout while a data group is being read
        isoDep.timeout = defaultTimeout
        try {
            // Errors from the callback are caught so that they do not abort the read of this data
            // group.
            mrtdProgressCallback.onDGStart(readIDSession, dgNumber)
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onDGStart callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, callbackError)
        }
    }

    override fun onDataGroupsRead(
        dgNumbers: List<Int>,
        dgLengths: Map<Int, Int>,
        totalLengthLDS: Int,
        comBytes: ByteArray?,
        comFileObject: Any?,
        sodBytes: ByteArray,
        sodFileObject: Any,
        accessControlStatus: AccessConfig,
        verificationStatus: ResultCodes,
        extendedReaderStatus: ChipInfo
    ) {
        // One try covers the whole method, so a failure in onLDSStart also skips
        // nfcSession.onSODFinished.
        try {
            analyticsLogger.logLdsObjects(comFileObject, sodFileObject, sodBytes)
            // The COM class chooses the builder: the ICAO-model COM goes to the ICAO builder and
            // the eDL-model COM to the eDL builder. Any other object, null included, is only
            // stored.
            when (comFileObject) {
                is ComFile -> {
                    icaoContentBuilder?.setComFile(comFileObject)
                    Log.i(TAG, "Handle COM for ICAO case")
                }
                is COMFile -> {
                    edlContentBuilder?.addCom(comFileObject)
                    Log.i(TAG, "Handle COM for eDL case")
                }
            }
            // Stored on the public properties for callers, and cleared again in onDocumentType.
            this.comFileObject = comFileObject
            this.sodFileObject = sodFileObject
            this.sodBytes = sodBytes
            // Both flags come from the BAC presence in the access status, gated by document type.
            // An ICAO document with BAC present gives paceAttempted true and eacAttempted false.
            val paceAttempted =
                documentType == DocumentType.ICAO_MRTD && accessControlStatus.isBacPresent
            val eacAttempted =
                documentType == DocumentType.EU_EDL && accessControlStatus.isBacPresent
            nfcSession.onFeaturesDiscovered(
                verificationStatus.isBacPresent,
                paceAttempted,
                eacAttempted,
                verificationStatus.isTaPresent,
                accessControlStatus.isPacePresent
            )
            val sessionVerificationStatus = verificationStatus.toVerificationStatus()
            val sessionAccessControlStatus = accessControlStatus.toAccessControlStatus()
            nfcSession.verificationStatus = sessionVerificationStatus
            // LIGHT sessions receive only lengths and statuses, with the COM and SOD arguments set
            // to null.
            if (readIDSession.sessionType == SessionType.LIGHT) {
                mrtdProgressCallback.onLDSStart(
                    readIDSession,
                    dgLengths,
                    totalLengthLDS,
                    null,
                    null,
                    null,
                    null,
                    sessionAccessControlStatus,
                    sessionVerificationStatus
                )
            } else {
                mrtdProgressCallback.onLDSStart(
                    readIDSession,
                    dgLengths,
                    totalLengthLDS,
                    comBytes,
                    comFileObject,
                    sodBytes,
                    sodFileObject,
                    sessionAccessControlStatus,
                    sessionVerificationStatus
                )
            }
            nfcSession.onSODFinished(sodBytes, comBytes)
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onLDSStart callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, callbackError)
        }
    }

    override fun onChallengeIssued(
        dgNumber: Int,
        dataGroupObject: Any?,
        dgBytes: ByteArray?,
        extendedReaderStatus: ChipInfo
    ) {
        // Read before the try so that the finally block can report it even when the try throws.
        val readerStatus = extendedReaderStatus.signature
        try {
            if (dataGroupObject != null) {
                dataGroupObjects[dgNumber] = dataGroupObject
            }
            // Any status other than READING marks the group failed; onDGFinished is still recorded
            // after that.
            if (readerStatus != StopCondition.READING) {
                this.nfcSession.onDGFailed(dgNumber)
            }
            this.nfcSession.onDGFinished(dgNumber, dgBytes)
            // If onDocumentType has not run, this throws. The exception still passes through
            // finally, which restores the timeout and calls onDGFinished, and then reaches the
            // reader.
            when (this.documentType ?: throw IllegalArgumentException("DocumentType should have been set in onDocumentStart")) {
                DocumentType.ICAO_MRTD -> this.handleIcaoDataGroup(dgNumber, dataGroupObject)
                DocumentType.EU_EDL -> this.handleEdlDataGroup(dgNumber, dataGroupObject)
            }

            // Created on the first data group and then reused, so each group adds to the same
            // consolidated record.
            var consolidatedIdentityData = readIDSession.consolidatedIdentityData
            if (consolidatedIdentityData == null) {
                consolidatedIdentityData = ConsolidatedIdentityData()
                readIDSession.consolidatedIdentityData = consolidatedIdentityData
            }
            ReadIdContributor.contribute(consolidatedIdentityData, readIDSession)

        } finally {
            // Restore the read timeout
            isoDep.timeout = nfcReadTimeout
            // The timeout is restored above whether or not the try succeeded. LIGHT sessions get
            // null instead of the group's bytes, and each branch catches its own callback errors.
            if (readIDSession.sessionType == SessionType.LIGHT) {
                try {
                    mrtdProgressCallback.onDGFinished(readIDSession, dgNumber, null, readerStatus)
                } catch (callbackError: Throwable) {
                    Log.e(TAG, "Exception in onDGFinished callback", callbackError)
                    AnalyticsManager.sendExceptionOccurredEvent(
                        readIDSession.sessionId,
                        callbackError
                    )
                }
            } else {
                try {
                    mrtdProgressCallback.onDGFinished(readIDSession, dgNumber, dgBytes, readerStatus)
                } catch (callbackError: Throwable) {
                    Log.e(TAG, "Exception in onDGFinished callback", callbackError)
                    AnalyticsManager.sendExceptionOccurredEvent(
                        readIDSession.sessionId,
                        callbackError
                    )
                }
            }
        }
    }

    /**
     * Before start() both reader and readingFuture are null, so nothing happens. Otherwise the
     * reader is told to stop first, and the Future is then interrupted only if it is still
     * running.
     */
    override fun cancel() {
        reader?.cancelRead()
        val task = readingFuture

        if (null != task &&
            !task.isCancelled && // Cancel thread, interrupting any I/O that is performed on Tag.
            !task.isDone
        ) task.cancel(true)
    }

    override fun onFilesRead(
        dataGroups: Map<Int, EncodedValue>,
        extendedReaderStatus: ChipInfo
    ) {
        val byteMap = toDataGroupBytes(dataGroups)
        // Logged together with dataGroupObjects, which holds the parsed groups collected by
        // onChallengeIssued.
        this.readerStatuses[AnalyticsMapper.MetricType.LDS_BUFFERING] = extendedReaderStatus
        this.analyticsLogger.logExtendedReaderStatus(this.dataGroupObjects, byteMap, extendedReaderStatus)

        try {
            // LIGHT sessions get neither the SOD nor the data-group bytes.
            if (readIDSession.sessionType == SessionType.LIGHT) {
                val readerStatus = extendedReaderStatus.signature
                this.mrtdProgressCallback.onLDSFinished(this.readIDSession, null, null, readerStatus)
            } else {
                val currentSodBytes = this.sodBytes
                val readerStatus = extendedReaderStatus.signature
                this.mrtdProgressCallback.onLDSFinished(this.readIDSession, currentSodBytes, byteMap, readerStatus)
            }
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onLDSFinished callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(this.readIDSession.sessionId, callbackError)
        }
    }

    override fun onVerificationComplete(
        type: DocumentType2,
        dataGroups: Map<Int, EncodedValue>,
        accessControlStatus: AccessConfig,
        verificationStatus: ResultCodes,
        extendedReaderStatus: ChipInfo,
        payload: Serializable?
    ) {
        this.readerStatuses[AnalyticsMapper.MetricType.DOCUMENT] = extendedReaderStatus
        // Invoked before any logging or callback, so reading is signalled to stop even if a later
        // step throws.
        this.stopReading.invoke()
        val readerState = extendedReaderStatus.signature
        val requested = this.mrtdReadRequest.accessControlOption

        // Records BAC once when no access control has been recorded yet, the option is not
        // PACE_PREFERRED, BAC status is UNKNOWN, PACE did not succeed and the reader failed
        // fatally with COULD_NOT_SELECT_AID. If any one of these does not hold, nothing is
        // recorded.
        if (!this.accessControlNotified &&
            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED != requested &&
            AccessConfig.PresenceState.UNKNOWN == accessControlStatus.bacStatus &&
            !accessControlStatus.isPaceSucceeded &&
            StopCondition.FAILED_FATAL == readerState &&
            StopCondition.StatusCode.COULD_NOT_SELECT_AID == readerState.statusCode
        ) {
            NfcSessionState.recordAccessControl(
                this.readIDSession,
                AccessControlType.BAC,
                accessControlStatus.toAccessControlStatus(),
                readerState
            )
            this.accessControlNotified = true
        }

        // The payload saved here is what runReadingTask fetches again when allowResumeNFCReading
        // is set.
        NfcSessionState.setPayload(this.readIDSession, payload)
        analyticsLogger.logTraceLog(TraceLog.getInstance().compress())
        analyticsLogger.logDocumentRead(this.mrtdReadRequest, extendedReaderStatus, this.sessionContext, this.documentContext)
        // Logs are sent before onDocumentFinished, so a throwing callback cannot stop them.
        analyticsLogger.sendLogs()
        try {
            // LIGHT sessions finish without the SOD and data-group bytes; full sessions get both,
            // converted by toDataGroupBytes.
            if (this.readIDSession.sessionType === SessionType.LIGHT) {
                this.mrtdProgressCallback.onDocumentFinished(this.readIDSession, null, null, readerState)
            }else{
                val currentSodBytes = this.sodBytes
                val byteMap = toDataGroupBytes(dataGroups)
                this.mrtdProgressCallback.onDocumentFinished(this.readIDSession, currentSodBytes, byteMap, readerState)
            }
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onDocumentFinished callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(this.readIDSession.sessionId, callbackError)
        }
    }

    /**
     * The reader's reset is reported to the callback as the start of verification.
     */
    override fun onReset() {
        try {
            this.mrtdProgressCallback.onVerificationStart(this.readIDSession)
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onVerificationStart callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(
                this.readIDSession.sessionId,
                callbackError
            )
        }
    }

    override fun onResultUpdated(
        verificationStatus: ResultCodes,
        extendedReaderStatus: ChipInfo
    ) {
        val sessionVerificationStatus = verificationStatus.toVerificationStatus()
        this.nfcSession.verificationStatus = sessionVerificationStatus
        // The verdicts come after the data groups, whose "not checked" a failed verdict's equal weight would not
        // replace: the consolidated data is made again from the read, with the verdicts and the weight they give
        if (readIDSession.consolidatedIdentityData != null) {
            readIDSession.consolidatedIdentityData = ConsolidatedIdentityData().also { ReadIdContributor.contribute(it, readIDSession) }
        }
        // Stored under VERIFICATION once the consolidated record has been rebuilt with the new
        // verdicts.
        this.readerStatuses[AnalyticsMapper.MetricType.VERIFICATION] = extendedReaderStatus
        this.analyticsLogger.logVerification(sessionVerificationStatus, extendedReaderStatus)
        // Sessions that are Committable skip this report; all others report their verification
        // status here.
        if (this.readIDSession !is Committable) {
            AnalyticsReporter.reportVerification(
                this.readIDSession.sessionId,
                sessionVerificationStatus
            )
        }

        try {
            val readerState = extendedReaderStatus.signature
            this.mrtdProgressCallback.onVerificationFinished(this.readIDSession, readerState)
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onVerificationFinished callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(this.readIDSession.sessionId, callbackError)
        }

    }

    /**
     * Forwards the reader's progress counters unchanged, together with the session.
     */
    override fun onCounters(
        value: Int,
        dgNumber: Int,
        totalDgs: Int,
        dataRead: Int,
        totalData: Int
    ) {
        try {
            this.mrtdProgressCallback.onDGProgress(
                this.readIDSession,
                value,
                dgNumber,
                totalDgs,
                dataRead,
                totalData
            )
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onDGProgress callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(this.readIDSession.sessionId, callbackError)
        }

    }

    /**
     * Converts the access status once, for the session record, the analytics log and the callback.
     * A status other than READING calls onBACFailed whatever the access type.
     */
    override fun onKeyDerived(
        type: AccessControlType2,
        keySpec: KeySpec,
        readerAccessControlStatus: AccessConfig,
        extendedReaderStatus: ChipInfo
    ) {
        val accessControlStatus = readerAccessControlStatus.toAccessControlStatus()
        // Only the first derived key is recorded, and the flag also blocks the fallback in
        // onVerificationComplete.
        if(!accessControlNotified){
            val nfcAccessControlType = type.toAccessControlType()
            val readerState = extendedReaderStatus.signature
            NfcSessionState.recordAccessControl(this.readIDSession, nfcAccessControlType, accessControlStatus, readerState)
            this.accessControlNotified = true
        }
        this.readerStatuses[AnalyticsMapper.MetricType.ACCESS_CONTROL] = extendedReaderStatus
        this.analyticsLogger.logAccessControl(accessControlStatus, extendedReaderStatus)
        val readerStatus = extendedReaderStatus.signature
        if (readerStatus != StopCondition.READING) {
            this.nfcSession.onBACFailed()
        }
        this.nfcSession.accessControlStatus = accessControlStatus
        try {
            this.mrtdProgressCallback.onAccessControlFinished(
                this.readIDSession,
                keySpec,
                accessControlStatus,
                readerStatus
            )
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onAccessControlFinished callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, callbackError)
        }
    }

    /**
     * Starts a new document: the type is converted and stored for onChallengeIssued, a new
     * documentContext is taken, and all per-document collections and COM/SOD fields are cleared.
     * accessControlNotified is left as it is.
     */
    override fun onDocumentType(
        readerDocumentType: DocumentType2
    ) {
        val localDocumentType = readerDocumentType.toDocumentType()
        this.documentType = localDocumentType
        this.nfcSession.onDocumentStart(localDocumentType)
        this.documentContext = TimestampProvider.now()
        this.dataGroupObjects.clear()
        this.readerStatuses.clear()
        this.comFileObject = null
        this.sodFileObject = null
        this.sodBytes = null
        this.analyticsLogger.logTagFound()

        try {
            this.mrtdProgressCallback.onDocumentStart(this.readIDSession, localDocumentType)
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onDocumentStart callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(this.readIDSession.sessionId, callbackError)
        }
    }

    /**
     * Only announces the start of access control to the callback.
     */
    override fun onKeySpec(accessControlType: AccessControlType2, keySpec: KeySpec) {
        try {
            this.mrtdProgressCallback.onAccessControlStart(this.readIDSession, keySpec)
        } catch (callbackError: Throwable) {
            Log.e(TAG, "Exception in onAccessControlStart callback", callbackError)
            AnalyticsManager.sendExceptionOccurredEvent(readIDSession.sessionId, callbackError)
        }
    }


    companion object {
        private const val TAG = "ConcurrentReadingTask"
    }

    /**
     * Runs after every property initializer above, because it is placed last in the class. If
     * createVerifier throws, the constructor fails and documentVerifier is never assigned.
     */
    init {
        isoDep.timeout = nfcReadTimeout
        analyticsLogger.logDeviceProperties(isoDep)
        // Security.addProvider leaves the list unchanged when a provider of the same name is
        // already installed, so creating several tasks does not stack BouncyCastle providers.
        Security.addProvider(BouncyCastleProvider())
        // The verifier is built while the switched provider is active, and the token is released
        // even if createVerifier throws.
        val providerToken = ProviderSwitcher.activate()
        try {
            // Builds the verifier from the trusted certificate stores.
            documentVerifier = VerifierFactory()
                .createVerifier(mrtdReadRequest.trustedCertStores, readerErrorHandler)
        } finally {
            ProviderSwitcher.release(providerToken)
        }
        // Counts one more read attempt for this session in NfcSessionState.
        NfcSessionState.incrementCount(readIDSession)
    }
}
