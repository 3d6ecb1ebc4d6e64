/*
 * Turns read results into analytics events for a session. Each public method hands report a
 * lambda, which fetches AnalyticsManager's session event data for the session ID and the event
 * class's type. The lambda passes that data, with the results, to a mapper and gives the built
 * event to addEvent. Nothing is stored between calls. AnalyticsReporterContext separately
 * snapshots battery and power-save readings from the system.
 */
package reporting

import analytics.mapping.AnalyticsMapper
import analytics.mapping.DocumentMetadataMapper
import analytics.mapping.NfcStartedEventMapper
import analytics.mapping.NfcVerifiedEventMapper
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import android.util.Log
import app.nfc.passport.TimestampProvider
import docmetadata.DocumentVersion
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.MetadataRetrievedEvent
import nl.galtatia.analytics.models.NfcFinishedDataNfc
import nl.galtatia.analytics.models.NfcFinishedEvent
import nl.galtatia.analytics.models.NfcStartedEvent
import nl.galtatia.analytics.models.NfcVerifiedEvent
import nl.galtatia.analytics.models.SessionEvent
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus
import nl.galtatia.nfcjmrtd.MRTDReadRequest
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import passport.ChipInfo
import query.MetadataQuery

/**
 * Sends the chip read's analytics events (NFC started, verified, finished; metadata retrieved) through
 * AnalyticsManager. A failure to build an event is logged and reported as an exception event; it never reaches
 * the read.
 */
object AnalyticsReporter {

    private const val TAG = "AnalyticsReporter"

    /**
     * The lambda runs inside the try, so an exception from fetching session data, from mapping or
     * from addEvent itself is caught; name only labels the warning.
     */
    private fun report(sessionId: String, name: String, build: () -> SessionEvent) {
        try {
            AnalyticsManager.addEvent(build())
        } catch (e: Exception) {
            Log.w(TAG, "Unable to log $name: ${e.message}")
            AnalyticsManager.sendExceptionOccurredEvent(sessionId, e)
        }
    }

    fun startSession(sessionId: String, readRequest: MRTDReadRequest) {
        report(sessionId, "NfcStartedEvent") {
            NfcStartedEventMapper.toNfcStartedEvent(
                AnalyticsManager.getSessionEventData(sessionId, SessionEvent.getTypeFor(NfcStartedEvent::class)),
                readRequest
            )
        }
    }

    fun reportVerification(sessionId: String, verificationStatus: VerificationStatus) {
        report(sessionId, "NfcVerifiedEvent") {
            NfcVerifiedEventMapper.toNfcVerifiedEvent(
                AnalyticsManager.getSessionEventData(sessionId, SessionEvent.getTypeFor(NfcVerifiedEvent::class)),
                verificationStatus
            )
        }
    }

    fun reportMetadataLookup(
        sessionId: String,
        source: DocumentMetadata.Source,
        timestamp: Long,
        query: MetadataQuery,
        documentVersion: DocumentVersion?
    ) {
        report(sessionId, "MetadataRetrievedEvent") {
            DocumentMetadataMapper.toMetadataRetrievedEvent(
                AnalyticsManager.getSessionEventData(sessionId, SessionEvent.getTypeFor(MetadataRetrievedEvent::class)),
                source,
                timestamp,
                query,
                documentVersion
            )
        }
    }

    fun reportFinished(
        session: ReadIDSession,
        failure: NfcFinishedDataNfc.Failure?,
        errorStatus: String?,
        allowedFIDs: List<Short>?,
        dataGroups: Map<Int, Any?>?,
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
        readerStartTime: TimestampProvider.Timestamp?,
        documentTime: TimestampProvider.Timestamp?,
        tagLostTime: TimestampProvider.Timestamp?,
        techList: List<String>?,
        readerStatuses: Map<AnalyticsMapper.MetricType, ChipInfo>?
    ) {
        // Every argument is forwarded in the same order to buildFinishedEvent, nullable ones as
        // given, so this method adds only the session's event data and the error handling.
        report(session.sessionId, "NfcFinishedEvent") {
            AnalyticsMapper.buildFinishedEvent(
                AnalyticsManager.getSessionEventData(session.sessionId, SessionEvent.getTypeFor(NfcFinishedEvent::class)),
                session, failure, errorStatus, allowedFIDs, dataGroups, comFile, sodFile, accessControlOption,
                extendedLengthEnabled, pacePreferred, usedResume, extendedLengthUsed, extendedLengthSupported,
                maxTransceiveLength, extendedLengthFallbackTriggered, batteryLevel, batterySaving, traceLog, readerStartTime,
                documentTime, tagLostTime, techList, readerStatuses
            )
        }
    }

    /**
     * The device's power at the time of a report: the battery level in percent, whether battery saving (low power
     * mode) is on and whether the battery is charging; null without a context or a battery broadcast.
     */
    class AnalyticsReporterContext(context: Context?) {
        /**
         * Registering a null receiver for the sticky battery broadcast returns its last intent
         * without subscribing, so the readings are a snapshot from construction time; a null
         * context gives null.
         */
        private val battery: Intent? =
            context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        /**
         * The safe cast leaves this null when there is no context or the service is not a
         * PowerManager.
         */
        private val powerManager = context?.getSystemService(Context.POWER_SERVICE) as? PowerManager

        val isCharging: Boolean?
            get() {
                // A missing status extra reads as -1, which gives false, not null; null comes only
                // from a missing battery intent.
                val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: return null
                // A full status counts as charging too.
                return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            }

        fun level(): Float? {
            // Both extras default to -1, which the check below treats as unknown.
            val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: return null
            val scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Level over scale as a percent: level 50 with scale 200 gives 25.0. A missing level,
            // or a zero or missing scale, gives null instead of a division by zero or a negative
            // result.
            return if (level < 0 || scale <= 0) null else level * 100f / scale
        }

        /**
         * Null when there is no PowerManager; otherwise whether power saving is on at the moment
         * of the call, unlike the battery readings fixed at construction.
         */
        fun flag(): Boolean? = powerManager?.isPowerSaveMode
    }
}
