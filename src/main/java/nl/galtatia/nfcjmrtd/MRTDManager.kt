/*
 * Reads a travel document's chip over NFC on Android and reports each read attempt to analytics.
 * readDocument builds a task whose constructor calls start(): start() resets per-session state,
 * registers an adapter-state receiver and turns on reader mode. When a tag arrives,
 * onTagDiscovered() builds and starts a ConcurrentReadingTask. That reader ends the attempt by
 * calling abort(false), while cancel() calls abort(true); either path turns reader mode off and
 * leads to a single finish() report. Chip capabilities, the EAC-CA handler, the first start time
 * and the inconsistent-state flag live on the object, so they carry over between tasks until a new
 * session id resets them.
 */
package nl.galtatia.nfcjmrtd

import passport.bac.BapKeySpec
import org.jmrtd.BACKey
import reporting.AnalyticsReporter
import app.nfc.passport.ImageDecoder
import app.nfc.passport.NfcAdapterProvider
import app.nfc.passport.NfcSessionState
import app.nfc.passport.TimestampProvider
import mrtd.convert.LicenseInfo
import passport.BlindedCAParameters
import passport.ChallengeHandler
import passport.ProviderSwitcher
import passport.StopCondition
import passport.TraceLog

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep

import java.io.IOException
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.logging.Level

import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.NfcFinishedDataNfc
import nl.galtatia.analytics.utils.AnalyticsUtils
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.Cancellable

import org.jmrtd.AccessKeySpec

@Keep
object MRTDManager {
    /**
     * Runs once, when the object is first touched, so thread-local provider support is switched
     * off before any reader uses it.
     */
    init {
        ProviderSwitcher.setThreadLocalSupport(false)
    }

    /**
     * Guards decodersInitialized, so the image decoder is added at most once per process even when
     * tasks start on different threads.
     */
    private val decoderLock = Any()
    private var decodersInitialized = false
    /**
     * EAC-CA handler shared across taps of one session; onTagDiscovered clears it when the session
     * id changes, and setupEacCa creates it again.
     */
    private var eacCACallback: ChallengeHandler? = null
    /**
     * Session id that eacCACallback belongs to; onTagDiscovered compares it with the current
     * session id.
     */
    private var sessionID: String? = null
    /**
     * Session id seen by the last start(); a different id triggers the reset of the capability
     * fields, the trace log and firstReaderStartTime.
     */
    private var lastSessionId: String? = null
    /**
     * Time of the first start() in the current session; later retries keep it, so the report
     * measures from the first attempt.
     */
    private var firstReaderStartTime: TimestampProvider.Timestamp? = null
    /**
     * Chip capabilities recorded at tag discovery and passed to finish(); they stay null until an
     * IsoDep tag is seen in the session.
     */
    private var isExtendedLengthApduSupported: Boolean? = null
    private var maxTransceiveLength: Int? = null
    private var techList: List<String>? = null
    /**
     * Set by AdapterStateReceiver and cleared only when a new session starts; while it is set,
     * getFailureForState reports INCONSISTENT_NFC_STATE ahead of any other outcome.
     */
    internal var inconsistentNfcStateDetected = false

    /**
     * Disables the foreground dispatcher
     * @param hostingActivity the [Activity] receiving foreground dispatcher broadcasts
     */
    @JvmStatic
    fun disableForegroundDispatcher(hostingActivity: Activity?) {
        // A null, finishing or destroyed activity makes this a no-op, so no adapter call is made
        // for it.
        if (hostingActivity == null || !isAlive(hostingActivity)) {
            return
        }
        val nfcAdapter = with(NfcAdapterProvider) { hostingActivity.nfcAdapter }
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(hostingActivity)
        } else {
            Log.e("MRTDManager", "Unable to disable foreground dispatcher!")
        }
    }

    /**
     * Enables the foreground dispatcher
     * @param hostingActivity the [Activity] receiving foreground dispatcher broadcasts
     */
    @JvmStatic
    fun enableForegroundDispatcher(hostingActivity: Activity?) {
        if (hostingActivity == null || !isAlive(hostingActivity)) {
            return
        }
        // The pending intent targets this activity class as single-top, so NFC intents go back to
        // the hosting activity.
        val intent = Intent(hostingActivity, hostingActivity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // FLAG_MUTABLE lets the system add the tag extras to this intent when it delivers a
        // dispatch.
        val pendingIntent = PendingIntent.getActivity(
            hostingActivity,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE
        )
        val nfcAdapter = with(NfcAdapterProvider) { hostingActivity.nfcAdapter }
        if (nfcAdapter != null) {
            // Null filters and tech lists send every discovered tag to the hosting activity.
            nfcAdapter.enableForegroundDispatch(hostingActivity, pendingIntent, null, null)
        } else {
            Log.e("MRTDManager", "Unable to enable foreground dispatcher!")
        }
    }

    /**
     * Guards every adapter call in this object: a finishing or destroyed activity counts as not
     * alive.
     */
    private fun isAlive(activity: Activity): Boolean {
        return !activity.isDestroyed && !activity.isFinishing
    }

    /**
     * Builds a BAC [AccessKeySpec]
     * @param documentNumber the document number
     * @param dateOfBirth the date of birth
     * @param dateOfExpiry the date of expiry
     * @return an [AccessKeySpec]
     */
    @JvmStatic
    fun newBACKey(
        documentNumber: String,
        dateOfBirth: String,
        dateOfExpiry: String
    ): AccessKeySpec {
        // The three strings go unchanged to jmrtd's BACKey, which derives the BAC keys from them.
        return BACKey(documentNumber, dateOfBirth, dateOfExpiry)
    }

    /**
     * Builds a BAP [AccessKeySpec]
     * @param sai the SAI
     * @return an [AccessKeySpec]
     */
    @JvmStatic
    fun newBAPKey(
        sai: String
    ): AccessKeySpec {
        return BapKeySpec(sai)
    }

    /**
     * Start reading the document
     * @param hostingActivity the [Activity] that should receive NFC broadcasts
     * @param mrtdReadRequest the [MRTDReadRequest] used to configure how data shall be read from the chip
     * @param callback the progress callback
     * @return a [Cancellable] to cancel the current read task
     */
    @JvmStatic
    fun readDocument(
        hostingActivity: Activity,
        mrtdReadRequest: MRTDReadRequest,
        callback: MRTDProgressCallback
    ): Cancellable {
        // The task starts itself in its constructor, so reader mode is already on when this
        // returns, unless the activity is gone or the license check fails.
        return ReadDocumentTask(hostingActivity, mrtdReadRequest, callback)
    }

    /**
     * One read attempt for one request. It holds the activity only weakly, and it is both the
     * reader-mode callback and the Cancellable handed to the caller.
     */
    private class ReadDocumentTask(
        sourceActivity: Activity,
        private val readRequest: MRTDReadRequest,
        private val progressCallback: MRTDProgressCallback
    ) : NfcAdapter.ReaderCallback, Cancellable {
        private val activityRef = WeakReference(sourceActivity)
        private var stateReceiver: BroadcastReceiver? = null
        private var reader: ConcurrentReadingTask? = null
        /**
         * Makes finish() run once per task, whichever of start(), cancel() or the reader's
         * completion gets there first.
         */
        private var finished = false
        /**
         * Logger used for tag info and by ChipAuthCallbackAdapter; start() builds its own separate
         * logger for the attempt logs and the state receiver.
         */
        private var readerSession: MrtdAnalyticsLogger =
            MrtdAnalyticsLogger(sourceActivity.applicationContext, readRequest.readIDSession)

        init {
            start()
        }

        /**
         * Synchronized with onTagDiscovered, so a cancel cannot interleave with building and
         * starting the reader.
         */
        @Synchronized
        override fun cancel() {
            abort(true)
        }

        @Synchronized
        override fun onTagDiscovered(tag: Tag) {
            val context = this
            readerSession.logTagInfo(tag)

            val session: ReadIDSession = readRequest.readIDSession
            val nfcSession = session.nfcSession
            val aaChallenge = getAaChallenge(nfcSession, readRequest.isAAEnabled)
            val sessionId = session.sessionId
            // A new session id drops the EAC-CA handler of the previous session before setupEacCa
            // checks for one.
            if (MRTDManager.sessionID == null || MRTDManager.sessionID != sessionId) {
                MRTDManager.eacCACallback = null
                MRTDManager.sessionID = sessionId
            }
            setupEacCa(nfcSession, readRequest.isEACCAEnabled)

            // A failing onTagFound callback is only logged, so the read still goes ahead.
            try {
                progressCallback.onTagFound(session, tag)
            } catch (ex: Exception) {
                Log.w("MRTDManager", "Exception during onTagFound", ex)
            }
            // IsoDep.get returns null for a tag without IsoDep support, so such a tag is skipped
            // and reader mode stays on for another tap.
            if (IsoDep::class.java.name !in tag.techList) {
                return
            }
            val isoDep = IsoDepHelper.getIsoDep(tag)
            // Recorded before reading begins, so finish() can report them even if the read fails
            // early.
            isExtendedLengthApduSupported = isoDep.isExtendedLengthApduSupported
            maxTransceiveLength = isoDep.maxTransceiveLength
            // Sorted so the reported tech list does not depend on the order the platform returns.
            techList = tag.techList?.sorted()

            val readingTask = ConcurrentReadingTask(
                session,
                readRequest,
                MRTDManager.firstReaderStartTime,
                readerSession,
                MRTDManager.eacCACallback,
                progressCallback,
                aaChallenge,
                IsoDepHelper.getIsoDep(tag)
            ) {
                // The reader's completion hook: abort(false) turns off reader mode and reports
                // without the CANCELLED failure, so the outcome comes from getFailureForState.
                context.abort(false)
            }
            readingTask.start()
            reader = readingTask
        }

        private fun abort(cancelled: Boolean) {
            disableReaderMode(activityRef.get())
            unregisterStateReceiver()
            // With a reader present, a cancellation returns after cancelling it and leaves the
            // report to a later abort(false), such as the reader's completion hook. Without a
            // reader, a cancellation is reported at once as CANCELLED.
            reader?.cancel()
            if (reader != null && cancelled) {
                return
            }
            finish(if (cancelled) NfcFinishedDataNfc.Failure.CANCELLED else null)
            reader = null
        }

        private fun start() {
            val activity = activityRef.get() ?: return
            val session = readRequest.readIDSession
            // Only the first start() of a session resets the shared state; a retry in the same
            // session keeps the capabilities, trace log and first start time.
            if (lastSessionId != session.sessionId) {
                lastSessionId = session.sessionId
                firstReaderStartTime = TimestampProvider.now()
                inconsistentNfcStateDetected = false
                isExtendedLengthApduSupported = null
                maxTransceiveLength = null
                techList = null
                TraceLog.getInstance().clear()
                TraceLog.getInstance().setDebugEnabled(readRequest.isDebugModeEnabled)
            }
            // Counted on every start(), retries included, before the count is read for logAttempt
            // below.
            NfcSessionState.bumpRetryCount(session, readRequest.allowResumeNFCReading)
            AnalyticsReporter.startSession(readRequest.readIDSession.sessionId, readRequest)
            // An expired license shows the dialog and reports EXPIRED_SDK, and reader mode is
            // never enabled, so no tag is read.
            if (isLicenseExpired()) {
                showLicenseExpired(activity)
                finish(NfcFinishedDataNfc.Failure.EXPIRED_SDK)
            } else {
                val context = activity.applicationContext
                val readerSession = MrtdAnalyticsLogger(context, session)

                val retryCount = NfcSessionState.getRetryCount(session)
                readerSession.logReadAttempt(readRequest, retryCount)
                readerSession.logBatteryStatus(context)
                readerSession.sendLogs()
                registerStateReceiver(readerSession)
                initDecoders()
                // Throws UnsupportedOperationException when the device has no NFC adapter. Because
                // start() runs in the constructor, readDocument throws it too.
                enableReaderMode(activity, this, readRequest.nfcReaderModePresenceCheckDelay)
            }
        }

        /**
         * Returns null when AA is off. Otherwise it uses the session's own challenge when the
         * session provides one, and else 8 bytes from SecureRandom.
         */
        private fun getAaChallenge(nfcSession: NFCSession, isAAEnabled: Boolean): ByteArray? {
            return if (isAAEnabled) {
                if (nfcSession is ActiveAuthenticationChallengeProvider) {
                    val aaChallenge = nfcSession.aaChallenge
                    Log.i("MRTDManager", "Using server-generated AA challenge")
                    aaChallenge
                } else {
                    val generatedOnAndroid = ByteArray(8)
                    val random = SecureRandom()
                    random.nextBytes(generatedOnAndroid)
                    Log.i("MRTDManager", "Using locally generated AA challenge")
                    generatedOnAndroid
                }
            } else {
                null
            }
        }

        /**
         * Each caught exception is rethrown while the activity is still alive; it is swallowed
         * only once the activity is finishing or destroyed.
         */
        private fun disableReaderMode(activity: Activity?) {
            if (activity == null || !isAlive(activity)) {
                return
            }
            try {
                val adapter = with(NfcAdapterProvider) { activity.nfcAdapter }
                adapter?.disableReaderMode(activity)
            } catch (e: IllegalStateException) {
                if (isAlive(activity)) {
                    throw e
                }
            } catch (e: SecurityException) {
                if (isAlive(activity)) {
                    throw e
                }
            } catch (e: DeadObjectException) {
                if (isAlive(activity)) {
                    throw e
                }
            }
        }

        private fun enableReaderMode(
            activity: Activity?,
            readerCallback: NfcAdapter.ReaderCallback,
            presenceCheckDelay: Int
        ) {
            if (activity == null || !isAlive(activity)) {
                return
            }
            val adapter = with(NfcAdapterProvider) { activity.nfcAdapter }
            if (adapter == null) {
                Log.e("MRTDManager", "No NFC adapter present. Unable to enable reader mode.")
                throw UnsupportedOperationException("No NFC adapter present")
            }
            val options = Bundle()
            // Sets the delay, in milliseconds, between the platform's checks that the tag is still
            // present.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, presenceCheckDelay)
            adapter.enableReaderMode(
                activity,
                readerCallback,
                NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                options
            )
        }

        /**
         * Returns false when no expiry date is set and true when the date cannot be parsed. A
         * parsed date is midnight at the start of that day in the default time zone, so the
         * license counts as expired from just after that midnight.
         */
        private fun isLicenseExpired(): Boolean {
            val expiryDateStr = LicenseInfo.expiryDate ?: return false

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            return try {
                val expiryDate = sdf.parse(expiryDateStr)
                expiryDate != null && System.currentTimeMillis() > expiryDate.time
            } catch (e: ParseException) {
                true
            }
        }

        private fun showLicenseExpired(activity: Activity) {
            // Posted to the main looper because start() may run on a thread that cannot show a
            // dialog.
            Handler(Looper.getMainLooper()).post {
                showExpiredDialog(activity)
            }
        }

        private fun setupEacCa(nfcSession: NFCSession, isEacCaEnabled: Boolean) {
            // Builds the handler only once per session, and only when the session can supply CA
            // challenges; later taps reuse the existing one.
            if (isEacCaEnabled && eacCACallback == null && nfcSession is ChipAuthenticationChallengeProvider) {
                eacCACallback = ChipAuthCallbackAdapter(nfcSession, this)
            }
        }

        private fun registerStateReceiver(readerSession: MrtdAnalyticsLogger) {
            // Synchronized on the task, so only one receiver is registered even if start() and
            // abort() race.
            synchronized(this) {
                if (stateReceiver == null) {
                    val receiver = AdapterStateReceiver(readerSession)
                    activityRef.get()?.registerReceiver(
                        receiver,
                        IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                    )
                    stateReceiver = receiver
                }
            }
        }

        private fun unregisterStateReceiver() {
            synchronized(this) {
                if (stateReceiver != null) {
                    try {
                        // IllegalArgumentException is only logged, because the receiver may never
                        // have been registered; the field is cleared either way.
                        activityRef.get()?.unregisterReceiver(stateReceiver)
                    } catch (ex: IllegalArgumentException) {
                        Log.w("MRTDManager", "Unable to unregister broadcast receiver: " + ex.message)
                    }
                    stateReceiver = null
                }
            }
        }

        /**
         * Checks run in a fixed order. The inconsistent-state flag comes first, then a missing
         * reader gives CANCELLED. Only FAILED_FATAL or FAILED_CAN_CONTINUE give READ_ERROR, and
         * any other state, null included, means no failure.
         */
        private fun getFailureForState(readerState: StopCondition?): NfcFinishedDataNfc.Failure? {
            if (inconsistentNfcStateDetected) {
                return NfcFinishedDataNfc.Failure.INCONSISTENT_NFC_STATE
            }
            if (reader == null) {
                return NfcFinishedDataNfc.Failure.CANCELLED
            }
            if (readerState != StopCondition.FAILED_FATAL && readerState != StopCondition.FAILED_CAN_CONTINUE) {
                return null
            }
            return NfcFinishedDataNfc.Failure.READ_ERROR
        }

        private fun finish(failure: NfcFinishedDataNfc.Failure?) {
            if (finished) return
            finished = true

            val readerStatuses = reader?.readerStatuses
            // Only the first reader status is used to derive the signature, status code and
            // certificates below.
            val chipInfo = readerStatuses?.values?.firstOrNull()
            val readerSignature = chipInfo?.getSignature()
            val errorStatusCode = readerSignature?.getStatusCode()
            // Shadows the object field: true only for a READING or FAILED_CAN_CONTINUE signature
            // when the request enabled extended length, and null otherwise. The object field with
            // the chip's own answer is reported next to it.
            val isExtendedLengthApduSupported =
                if ((readerSignature == StopCondition.READING || readerSignature == StopCondition.FAILED_CAN_CONTINUE) && readRequest.isExtendedLengthAPDUEnabled) {
                    true
                } else {
                    null
                }
            val certificates = chipInfo?.getCertificates()
            // true when any recorded status word is in the 0x67xx family
            val doDocuCertExist = certificates?.let { certs ->
                certs.isNotEmpty() && certs.any { (it.getShortValue().toInt() and 0xFF00) == 0x6700 }
            }
            // An explicit failure from abort or start wins; otherwise the outcome comes from the
            // reader state.
            val failureInner = failure ?: getFailureForState(readerSignature)

            val readIDSession = readRequest.readIDSession
            val errorStatus = if (failureInner == NfcFinishedDataNfc.Failure.READ_ERROR) readerSignature?.getStatusCode()?.name else null
            // Reported as 1 only when resume is allowed and a stored payload exists for the
            // session.
            val usedResume = if (readRequest.allowResumeNFCReading && NfcSessionState.getPayload(readIDSession) != null) 1 else 0
            val ctx = AnalyticsReporter.AnalyticsReporterContext(activityRef.get()?.applicationContext)
            // Stamped only for a TAG_LOST status and null for every other outcome.
            val timeTagLost = if (errorStatusCode == StopCondition.StatusCode.TAG_LOST) TimestampProvider.now() else null

            AnalyticsReporter.reportFinished(
                readIDSession,
                failureInner,
                errorStatus,
                readRequest.allowedFIDs,
                reader?.dataGroupObjects,
                reader?.comFileObject,
                reader?.sodFileObject,
                readRequest.accessControlOption,
                readRequest.isExtendedLengthAPDUEnabled,
                readRequest.isPACEPreferredOverBAC,
                usedResume,
                isExtendedLengthApduSupported,
                MRTDManager.isExtendedLengthApduSupported,
                MRTDManager.maxTransceiveLength,
                doDocuCertExist,
                ctx.level(),
                ctx.flag(),
                AnalyticsUtils.toBase64String(
                    TraceLog.getInstance().compress()
                ),
                MRTDManager.firstReaderStartTime,
                reader?.documentContext,
                timeTagLost,
                MRTDManager.techList,
                readerStatuses
            )
        }

        /**
         * Listens for NFC adapter state broadcasts while the task is registered.
         */
        private class AdapterStateReceiver(private val logger: MrtdAnalyticsLogger) : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val adapter = with(NfcAdapterProvider) { context.nfcAdapter }
                // A broadcast without the state extra counts as STATE_OFF, which triggers nothing.
                val state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF)
                // an enabled adapter reporting TURNING_ON is treated as an inconsistent NFC state
                if (adapter != null && adapter.isEnabled) {
                    if (state == NfcAdapter.STATE_TURNING_ON) {
                        inconsistentNfcStateDetected = true
                        logger.logAbnormalPattern()
                        logger.sendLogs()
                    }
                }
            }
        }

        companion object {
            /**
             * Linkify turns the email address in the message into a link, and the movement method
             * set after show() makes that link respond to taps.
             */
            private fun showExpiredDialog(activity: Activity) {
                val text = "Your DocuScan license has expired. Please contact support@docuscan.example to extend your license."
                val linked = SpannableString(text)
                Linkify.addLinks(linked, Linkify.EMAIL_ADDRESSES)
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("DocuScan")
                builder.setMessage(linked)
                builder.setPositiveButton(android.R.string.ok, null)
                val dialog = builder.show()
                (dialog.findViewById<View>(android.R.id.message) as TextView).movementMethod = LinkMovementMethod.getInstance()
            }
        }

        /**
         * Adds the decoder once per process through the object-level flag; later tasks skip it.
         */
        private fun initDecoders() {
            synchronized(decoderLock) {
                if (!decodersInitialized) {
                    Image.addDecoder(ImageDecoder)
                    decodersInitialized = true
                }
            }
        }

        /**
         * Forwards EAC-CA challenge calls to the session. It is created only when the session
         * implements ChipAuthenticationChallengeProvider, which makes the casts below hold.
         */
        private class ChipAuthCallbackAdapter(
            private val nfcSession: NFCSession,
            private val task: ReadDocumentTask
        ) : ChallengeHandler {
            /**
             * Any throwable is logged and sent to analytics but not rethrown, so the read
             * continues.
             */
            override fun requestChallenge(dg14Contents: ByteArray) {
                try {
                    (nfcSession as ChipAuthenticationChallengeProvider).requestCAChallenge(dg14Contents)
                } catch (ex: Throwable) {
                    Log.e("MRTDManager", "Unexpected exception during request for blinded EAC-CA parameters", ex)
                    task.readerSession.logThrowable(Level.SEVERE, ex)
                    AnalyticsManager.sendExceptionOccurredEvent(
                        task.readRequest.readIDSession.sessionId,
                        ex,
                        Level.SEVERE.name
                    )
                }
            }

            /**
             * A null reply skips EAC-CA. A reply is copied field by field into
             * BlindedCAParameters.
             */
            override fun getCAChallenge(dg14Contents: ByteArray): BlindedCAParameters? {
                try {
                    val parameters = (nfcSession as ChipAuthenticationChallengeProvider).getCAChallenge(dg14Contents)
                    return if (parameters == null) {
                        Log.w("MRTDManager", "Received empty response for BlindedCAParameters. Not performing EAC-CA")
                        null
                    } else {
                        Log.i("MRTDManager", "Received valid response for BlindedCAParameters. Performing EAC-CA")
                        BlindedCAParameters(
                            parameters.keyId,
                            parameters.oid,
                            parameters.ephemeralPublicKey,
                            parameters.challenge
                        )
                    }
                } catch (ex: Throwable) {
                    Log.e("MRTDManager", "Unexpected exception during request for blinded EAC-CA parameters", ex)
                    task.readerSession.logThrowable(Level.SEVERE, ex)
                    AnalyticsManager.sendExceptionOccurredEvent(
                        task.readRequest.readIDSession.sessionId,
                        ex,
                        Level.SEVERE.name
                    )
                    // IOException is rethrown so the read sees the I/O failure; any other
                    // throwable is logged and EAC-CA is skipped by returning null.
                    if (ex is IOException) {
                        throw ex
                    }
                    return null
                }
            }
        }
    }

    /**
     * Reached only after onTagDiscovered confirms IsoDep is in the tag's tech list.
     */
    object IsoDepHelper {
        @JvmStatic
        fun getIsoDep(tag: Tag?): IsoDep {
            return IsoDep.get(tag)
        }
    }
}
