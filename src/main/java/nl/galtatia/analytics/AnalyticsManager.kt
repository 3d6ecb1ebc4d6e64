/*
 * Batches analytics session events in memory and posts them as JSON to a configured endpoint on a
 * repeating timer. Callers reach a single process-wide instance, created on first use, through the
 * companion functions. These build each event's common fields (fresh id, per-session sequence
 * number, timestamp) and append the event to a capped list under the instance lock. A coroutine
 * started at construction copies that list, sends the copy on the IO dispatcher, and removes only
 * the sent events by id, so events added during a send stay queued. Gateway or unavailability
 * responses, or failures while the device has no validated network, lengthen the wait before the
 * next attempt.
 */
package nl.galtatia.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.GsonBuilder
import app.analytics.events.DebugEventFactory
import app.analytics.events.ExceptionEventFactory
import app.analytics.events.FinishTransitionedEventFactory
import app.analytics.events.SessionEventBuilder
import java.io.BufferedOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.galtatia.analytics.models.DebugOccurredEvent
import nl.galtatia.analytics.models.ExceptionOccurredEvent
import nl.galtatia.analytics.models.FinishTransitionedEvent
import nl.galtatia.analytics.models.SessionCommittedSdkEvent
import nl.galtatia.analytics.models.SessionCreatedSdkEvent
import nl.galtatia.analytics.models.SessionEvent
import nl.galtatia.analytics.models.SessionReceivedEvent

/**
 * This class is responsible for sending events to the analytics backend.
 */
@Keep
class AnalyticsManager internal constructor(
    coroutineScope: CoroutineScope = GlobalScope,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /**
     * Milliseconds the send loop waits between attempts. It is set to the resend value after a
     * 502, 503 or 504, or after a failure while disconnected, and goes back to the default only on
     * a 2xx response.
     */
    private var sendDelay = SEND_DELAY_DEFAULT
    /**
     * Empty until a session created or received event records the application context. While it is
     * empty or cleared by garbage collection, isDisconnected reports false.
     */
    private var contextWeakReference = WeakReference<Context>(null)
    /**
     * Pending events, shared by callers and the send loop; every read and write happens inside
     * synchronized(this). It holds at most MAX_BATCH_SIZE events plus one warning event.
     */
    private val events = mutableListOf<SessionEvent>()
    /**
     * Last sequence number handed out for each session id string. Entries are never removed here.
     */
    private val sequenceNumbers = mutableMapOf<String, Int>()

    /**
     * Carrier for the fields every event type shares; getSessionEventData fills it and the event
     * factories wrap it.
     */
    @Keep
    data class SessionEventData(
        override val id: UUID,
        override val type: String,
        override val version: Int,
        override val sessionId: UUID,
        override val correlationId: String?,
        override val source: SessionEvent.Source,
        override val sourceTimestamp: Long,
        override val sourceSequenceNumber: Int,
    ) : SessionEvent

    /**
     * The loop lives as long as the supplied scope. With the default GlobalScope nothing here
     * cancels it.
     */
    init {
        coroutineScope.launch {
            // execute instantly, otherwise events saved during initialization
            // would not be sent until the interval has elapsed
            sendEvents()

            // Each pass reads sendDelay anew, so the previous send decides the next wait: after a
            // 503 the next attempt comes 5000 ms later, and after a later 2xx the wait returns to
            // 1000 ms.
            while (true) {
                delay(sendDelay)
                sendEvents()
            }
        }
    }

    private suspend fun sendEvents() {
        // Takes a snapshot under the lock so the network call runs without holding it, and
        // addEvent can keep appending meanwhile.
        val events = synchronized(this) { events.toList() }
        // When sending is disabled from the app, events stay queued rather than being dropped,
        // subject to the batch cap.
        if (!AnalyticsConfiguration.disabledFromApp && events.isNotEmpty()) {
            sendEvents(events)
        }
    }

    /**
     * Returns without sending, and without touching the queue or the delay, while the URL or
     * credentials are unset. Events therefore wait until both are configured.
     */
    private suspend fun sendEvents(events: List<SessionEvent>) = withContext(ioDispatcher) {
        val url = AnalyticsConfiguration.postEventsUrl ?: return@withContext
        val accessCredentials = AnalyticsConfiguration.accessCredentials ?: return@withContext

        var connection: HttpURLConnection? = null
        try {
            connection = openConnectionAndSendEvents(url, accessCredentials, events)

            // Reading responseCode waits for the server's reply. An IOException here is handled by
            // the catch below like any other send failure.
            val responseCode = connection.responseCode

            Log.d(TAG, "$url: $responseCode")

            // These three codes keep the events queued for a retry after the longer delay.
            when (responseCode) {
                HttpURLConnection.HTTP_BAD_GATEWAY,
                HttpURLConnection.HTTP_UNAVAILABLE, // can occur when server is congested
                HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> sendDelay = SEND_DELAY_FOR_RESENDING

                else -> {
                    // Other non-2xx codes, for example 400, still drop the events but leave
                    // sendDelay unchanged.
                    if (responseCode in 200..299) {
                        // reset to default delay
                        sendDelay = SEND_DELAY_DEFAULT
                    }

                    // discard events in all cases, except on gateway or unavailability errors
                    // and when sending failed
                    clearEvents(events)
                }
            }
        } catch (e: Exception) {
            // Any exception, including failing to open the connection or write the body, leaves
            // the queue untouched, so the same events are sent again on the next pass.
            Log.w(TAG, "Unable to send analytics event: ${e.message}")

            // The delay is lengthened only when the device reports no usable network. Otherwise
            // the retry keeps the current interval.
            if (isDisconnected()) {
                sendDelay = SEND_DELAY_FOR_RESENDING
            }
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Removes events by id instead of clearing the list, so events appended after the snapshot are
     * kept. Returns whether anything was removed; the caller ignores the result.
     */
    private fun clearEvents(events: List<SessionEvent>): Boolean {
        val eventUuids = ArrayList<UUID>(events.size)
        events.forEach {
            eventUuids.add(it.id)
        }

        // Takes the same monitor as addEvent and the snapshot in sendEvents.
        synchronized(this) {
            // Only remove events that have been saved before.
            return this.events.removeAll { it.id in eventUuids }
        }
    }

    /**
     * Any failure while building the event, such as a sessionId that UUID.fromString rejects, is
     * logged and turned into null. This keeps callers that run inside catch blocks from throwing
     * again.
     */
    private fun createExceptionOccurredEvent(
        sessionId: String,
        throwable: Throwable,
        details: String? = null
    ): SessionEvent? = runCatching {
        val sessionEventData = getSessionEventData(
            sessionId = sessionId,
            type = SessionEvent.getTypeFor(ExceptionOccurredEvent::class)
        )

        ExceptionEventFactory.createExceptionEvent(
            sessionEventData,
            throwable,
            details
        )
    }.onFailure { e ->
        Log.w(TAG, "Unable to log ExceptionOccurredEvent: ${e.message}")
    }.getOrNull()

    /**
     * The first call for a session returns 0, then 1, 2 and so on. A number is used up even when
     * the event is later dropped by the batch cap, so gaps can appear in the sequence.
     */
    @Synchronized
    private fun getSequenceNumber(sessionId: String): Int =
        sequenceNumbers[sessionId].let {
            val sequenceNumber = if (it == null) 0 else it + 1
            sequenceNumbers[sessionId] = sequenceNumber
            sequenceNumber
        }

    /**
     * Named arguments are evaluated in the order written. A malformed sessionId therefore makes
     * UUID.fromString throw before getSequenceNumber runs, and no sequence number is used up.
     * correlationId is always null here.
     */
    private fun getSessionEventData(
        sessionId: String,
        type: String,
        version: Int = 1,
    ): SessionEventData = SessionEventData(
        id = UUID.randomUUID(),
        type = type,
        version = version,
        sessionId = UUID.fromString(sessionId),
        correlationId = null,
        source = SessionEvent.Source.ReadIDPeriodSDKPeriodBase,
        sourceTimestamp = System.currentTimeMillis(),
        sourceSequenceNumber = getSequenceNumber(sessionId),
    )

    /**
     * Without a context (none recorded yet, or already collected) this returns false, so a send
     * failure then keeps the current delay.
     */
    private fun isDisconnected(): Boolean {
        contextWeakReference.get()?.run {
            val connectivityManager =
                this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

            // A null capabilities object, for example when there is no active network, yields
            // true.
            return networkCapabilities?.let {
                // Both capabilities are required. A network that has INTERNET but is not VALIDATED
                // counts as disconnected.
                !(it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
            } ?: true
        }

        return false
    }

    /**
     * Opens a network connection to `url` and sends
     * [SessionEvent]s.
     *
     * @param url the URL to POST to.
     * @param accessCredentials access credentials for analytics API
     * @param events the list with Analytics events.
     * @return the [HttpURLConnection] associated with
     * the response.
     * @throws IOException communication errors.
     */
    @Throws(IOException::class)
    private fun openConnectionAndSendEvents(
        url: String,
        accessCredentials: AccessCredentials,
        events: List<SessionEvent>
    ): HttpURLConnection =
        (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"

            // An AccessKey goes as-is into a custom header. An OAuthToken goes into the standard
            // Authorization header with a Bearer prefix.
            when (accessCredentials) {
                is AccessCredentials.AccessKey -> setRequestProperty(
                    "X-Galtatia-Authorization", accessCredentials.accessKey
                )
                is AccessCredentials.OAuthToken -> setRequestProperty(
                    "Authorization", "Bearer ${accessCredentials.oAuthToken}"
                )
            }

            setRequestProperty("Content-Type", "application/json")
            doOutput = true
        }.also {
            // Serializes the whole snapshot as one JSON array in a single request body.
            val json = GsonBuilder().create().toJson(events)

            // use closes the stream once the body is written. The connection stays open so the
            // caller can read the response code and then disconnect.
            BufferedOutputStream(it.outputStream).use { bos ->
                bos.write(json.toByteArray(StandardCharsets.UTF_8))
                bos.flush()
            }
        }


    /**
     * Adds a new [SessionEvent] to the batch of events. The event will be sent with the next batch
     * of events. When the maximum batch size ([MAX_BATCH_SIZE]) is reached, an exception event is
     * added to the batch and no new events will be added to it.
     *
     * @param event A [SessionEvent].
     */
    fun addEvent(event: SessionEvent) {
        // Worked case: with 99 events queued, the next one is added and the size reaches 100, then
        // a warning exception event makes it 101. Later calls find 101, so they add nothing until
        // a send removes events. If building the warning fails, the method returns without it.
        synchronized(this) {
            // Save only the first MAX_BATCH_SIZE events
            if (events.size < MAX_BATCH_SIZE) {
                events.add(event)
            }

            // Add warning event when maximum number of events is reached
            if (events.size == MAX_BATCH_SIZE) {
                // Runs while holding the lock; getSequenceNumber takes the same monitor, which the
                // current thread can enter again.
                val warningEvent = createExceptionOccurredEvent(
                    event.sessionId.toString(),
                    IllegalStateException("Maximum analytics events batch size reached ($MAX_BATCH_SIZE)!")
                ) ?: return
                events.add(warningEvent)
            }
        }
    }

    /**
     * Records a debug event.
     *
     * @param sessionId The session id.
     * @param debugEvent The event.
     */
    internal fun sendDebugOccurredEvent(sessionId: String, debugEvent: DebugEvent) {
        // A failure while building the event is recorded as an exception event for the same
        // session. If the sessionId itself is malformed, that attempt fails too and only the log
        // lines remain.
        try {
            val sessionEventData = getSessionEventData(
                sessionId = sessionId,
                type = SessionEvent.getTypeFor(DebugOccurredEvent::class)
            )

            addEvent(
                DebugEventFactory.createDebugEvent(
                    sessionEventData,
                    debugEvent
                )
            )
        } catch (e: Exception) {
            Log.w(TAG, "Unable to log sendDebugOccurredEvent: ${e.message}")
            sendExceptionOccurredEvent(
                sessionId = sessionId,
                throwable = e
            )
        }
    }


    /**
     * Records an exception event.
     *
     * @param sessionId The session id.
     * @param throwable  The exception object.
     * @param details A detailed message about the error.
     */
    internal fun sendExceptionOccurredEvent(
        sessionId: String,
        throwable: Throwable,
        details: String? = null
    ) {
        // Nothing is queued when creation returns null.
        createExceptionOccurredEvent(
            sessionId,
            throwable,
            details
        )?.also {
            addEvent(it)
        }
    }

    /**
     * Records a finish transitioned event.
     *
     * @param sessionId The session id.
     */
    internal fun sendFinishTransitionedEvent(sessionId: String) {
        try {
            val sessionEventData = getSessionEventData(
                sessionId = sessionId,
                type = SessionEvent.getTypeFor(FinishTransitionedEvent::class)
            )

            addEvent(
                FinishTransitionedEventFactory.createFinishTransitionedEvent(
                    sessionEventData
                )
            )
        } catch (e: Exception) {
            Log.w(TAG, "Unable to log FinishTransitionedEvent: ${e.message}")
            sendExceptionOccurredEvent(
                sessionId = sessionId,
                throwable = e
            )
        }
    }


    /**
     * Records a session committed event.
     *
     * @param sessionId The session id.
     */
    internal fun sendSessionCommittedSdkEvent(sessionId: String) {
        try {
            val sessionEventData = getSessionEventData(
                sessionId = sessionId,
                type = SessionEvent.getTypeFor(SessionCommittedSdkEvent::class)
            )

            addEvent(
                SessionCommittedSdkEvent(
                    base = sessionEventData,
                )
            )
        } catch (e: Exception) {
            Log.w(TAG, "Unable to log SessionCommittedSdkEvent: ${e.message}")
            sendExceptionOccurredEvent(
                sessionId = sessionId,
                throwable = e
            )
        }
    }

    /**
     * Records a session created event.
     *
     * @param sessionId The session id.
     * @param context The Android context.
     */
    internal fun sendSessionCreatedSdkEvent(sessionId: String, context: Context) {
        // Stored before the try, so a context is recorded for isDisconnected even if this event
        // fails. Keeping the application context avoids holding on to a shorter-lived one.
        contextWeakReference = WeakReference(context.applicationContext)

        try {
            val sessionEventData = getSessionEventData(
                sessionId = sessionId,
                type = SessionEvent.getTypeFor(SessionCreatedSdkEvent::class)
            )

            addEvent(
                SessionEventBuilder.createSessionEvent(
                    sessionEventData = sessionEventData,
                    context = context,
                    eventType = SessionEventBuilder.SessionEventType.CREATED
                )
            )
        } catch (e: Exception) {
            Log.w(TAG, "Unable to log SessionCreatedSdkEvent: ${e.message}")
            sendExceptionOccurredEvent(
                sessionId = sessionId,
                throwable = e
            )
        }
    }

    /**
     * Records a session received event.
     *
     * @param sessionId The session id.
     * @param context The Android context.
     * @param baseUrl The base URL.
     */
    internal fun sendSessionReceivedEvent(
        sessionId: String,
        context: Context,
        baseUrl: String
    ) {
        // Set before building the event, as in sendSessionCreatedSdkEvent.
        contextWeakReference = WeakReference(context.applicationContext)

        try {
            val sessionEventData = getSessionEventData(
                sessionId = sessionId,
                type = SessionEvent.getTypeFor(SessionReceivedEvent::class)
            )

            addEvent(
                SessionEventBuilder.createSessionEvent(
                    sessionEventData = sessionEventData,
                    context = context,
                    eventType = SessionEventBuilder.SessionEventType.RECEIVED,
                    readIdDetail = baseUrl
                )
            )
        } catch (e: Exception) {
            Log.w(TAG, "Unable to log SessionCreatedSdkEvent: ${e.message}")
            sendExceptionOccurredEvent(
                sessionId = sessionId,
                throwable = e
            )
        }
    }

    @Keep
    companion object {
        private const val TAG = "AnalyticsManager"
        /**
         * The cap on queued events; addEvent adds one warning event when the list reaches it.
         */
        private const val MAX_BATCH_SIZE = 100
        /**
         * Milliseconds passed to delay in the send loop: the normal interval and the longer
         * interval used after retryable failures.
         */
        private const val SEND_DELAY_DEFAULT = 1000L
        private const val SEND_DELAY_FOR_RESENDING = 5000L

        /**
         * Double-checked locking: the first read skips the lock, and the second read inside it
         * ensures concurrent first callers share one instance. Creating the instance also starts
         * its send loop in GlobalScope.
         */
        @Volatile
        private var INSTANCE: AnalyticsManager? = null

        private fun getInstance(): AnalyticsManager =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: AnalyticsManager().also { INSTANCE = it }
            }

        /**
         * Each companion entry point delegates to the shared instance and creates it on the first
         * call.
         */
        fun addEvent(event: SessionEvent) {
            getInstance().addEvent(event)
        }

        /**
         * Lets event code outside this class build common fields; each call uses up the next
         * sequence number for the session.
         */
        fun getSessionEventData(
            sessionId: String,
            type: String,
            version: Int = 1
        ) = getInstance().getSessionEventData(sessionId = sessionId, type = type, version)

        fun sendDebugOccurredEvent(sessionId: String, debugEvent: DebugEvent) {
            getInstance().sendDebugOccurredEvent(sessionId, debugEvent)
        }

        fun sendExceptionOccurredEvent(
            sessionId: String,
            throwable: Throwable,
            details: String? = null
        ) {
            getInstance().sendExceptionOccurredEvent(sessionId, throwable, details)
        }

        fun sendFinishTransitionedEvent(sessionId: String) {
            getInstance().sendFinishTransitionedEvent(sessionId)
        }

        fun sendSessionCommittedSdkEvent(sessionId: String) {
            getInstance().sendSessionCommittedSdkEvent(sessionId)
        }

        fun sendSessionCreatedSdkEvent(sessionId: String, context: Context) {
            getInstance().sendSessionCreatedSdkEvent(sessionId, context)
        }

        fun sendSessionReceivedEvent(
            sessionId: String,
            context: Context,
            baseUrl: String
        ) {
            getInstance().sendSessionReceivedEvent(sessionId, context, baseUrl)
        }
    }
}
