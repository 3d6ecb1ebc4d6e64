/*
 * Runs one coroutine on the IO dispatcher that chains two server calls and turns their results
 * into a ClientServerSession. Each call is bridged from callback style into a suspend function
 * with suspendCoroutine. Any throwable from any step ends the chain and goes only to the error
 * handler, including a failed pin check or a malformed response. The clock skew is measured from a
 * server date header on the challenge response and handed to the challenge parser. The companion's
 * start builds a fresh manager for each call.
 */
package app.document

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.jalvovia.HttpRequest
import net.cytalix.RequestBody
import mime.parts.JsonPart
import mime.parts.MimePart
import nl.galtatia.analytics.AccessCredentials
import nl.galtatia.analytics.AnalyticsConfiguration
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.CertificateException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Talks to the document server to build a session: it fetches the client configuration, checks
 * the transport pin, applies analytics settings, then fetches one challenge. Completion and error
 * callbacks are posted to the given handler, which is the main looper unless another is passed.
 */
class MrtdSessionManager(
    private val configuration: ConnectorConfiguration,
    private val handler: Handler = Handler(Looper.getMainLooper()),
) {
    @Throws(IOException::class)
    private fun createRequest(url: String, requestBody: RequestBody? = null): HttpRequest {
        var baseURL: URL = configuration.getBaseURL()
        try {
            baseURL = URL(baseURL, url)
        } catch (e: MalformedURLException) {
            Log.e(TAG, "We should not be able to reach this point with a bad base URL", e)
        }
        return HttpRequest(baseURL, configuration, requestBody)
    }

    /**
     * Suspends until one of the callbacks fires. It resumes with the first parsed challenge and
     * fails with IllegalArgumentException when the part is not JSON or parses to no challenges.
     */
    private suspend fun requestChallenge(): ActiveAuthChallengeImpl {
        return suspendCoroutine { continuation ->
            Log.d(TAG, "Requesting challenge...")
            try {
                createRequest("getChallenges(number=1)").executeAsync()
                    .andThen(object : SuccessHandler<MimePart> {
                        override fun onSuccess(mimeResponsePart: MimePart) {
                            Log.d(TAG, "Got challenge response")
                            if (mimeResponsePart is JsonPart) {
                                // The skew comes from the same response as the challenge. A
                                // missing or unparsable date header gives 0.
                                val clockSkew = readClockSkew(mimeResponsePart.headers)
                                val challengeSource = ActiveAuthChallenges.fromJson(
                                    mimeResponsePart.json, clockSkew,
                                )
                                Log.d(TAG, "Parsed challenge")
                                // A null parse result and an empty list fail the same way as a
                                // non-JSON part.
                                if (challengeSource != null && challengeSource.challenges.isNotEmpty()) {
                                    continuation.resume(challengeSource.challenges[0])
                                } else {
                                    continuation.resumeWithException(
                                        IllegalArgumentException(
                                            "Challenge response is not a valid JSON response!"
                                        )
                                    )
                                }
                            } else {
                                continuation.resumeWithException(IllegalArgumentException("Challenge response is not a valid JSON response!"))
                            }
                        }
                    }, object : ErrorHandler {
                        override fun onError(throwable: Throwable) {
                            Log.e(TAG, "requestChallenge error: ${throwable.message}", throwable)
                            continuation.resumeWithException(throwable)
                        }
                    })
            } catch (e: IOException) {
                // Failures thrown while building or starting the request, before any callback
                // exists, are passed to the continuation so the coroutine still ends with an
                // error.
                Log.e(TAG, "requestChallenge error: ${e.message}", e)
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * Uses the same callback bridge as requestChallenge. Only an IllegalArgumentException from the
     * parser is turned into a resumed failure inside onSuccess.
     */
    private suspend fun requestConfig(): ClientConfiguration {
        return suspendCoroutine { continuation ->
            Log.d(TAG, "Requesting config...")
            try {
                createRequest("getConfig()").executeAsync().andThen(
                    object : SuccessHandler<MimePart> {
                        override fun onSuccess(mimeResponsePart: MimePart) {
                            Log.d(TAG, "Got config response")
                            if (mimeResponsePart is JsonPart) {
                                try {
                                    val config =
                                        ClientConfiguration.Factory.parse(mimeResponsePart.json)
                                    Log.d(TAG, "Parsed config")
                                    continuation.resume(config)
                                } catch (e: IllegalArgumentException) {
                                    continuation.resumeWithException(e)
                                }
                            } else {
                                continuation.resumeWithException(
                                    IllegalArgumentException("Config response is not a valid JSON response!")
                                )
                            }
                        }
                    }, object : ErrorHandler {
                        override fun onError(throwable: Throwable) {
                            Log.e(TAG, "requestConfig error: ${throwable.message}", throwable)
                            continuation.resumeWithException(throwable)
                        }
                    }
                )
            } catch (e: IOException) {
                Log.e(TAG, "requestConfig error: ${e.message}", e)
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * When pins are configured, a missing certificate fails first with its own message. Then
     * matchesPin compares the Base64 SHA-256 fingerprint of the certificate's public key against
     * the pins. With no pins configured, matchesPin returns true, so any certificate, or none,
     * passes.
     */
    @Throws(CertificateException::class)
    private fun verifyCertificatePin(config: ClientConfiguration) {
        val certificateShouldBeEncrypted = configuration.getApplicationLevelTransportPins().isNotEmpty()
        if (certificateShouldBeEncrypted && config.transportEncryptionCertificate == null) {
            throw CertificateException("Not creating ReadIDSession, server did not send certificate in client configuration")
        }
        if (!MimeRequestCryptoUtil.matchesPin(config.transportEncryptionCertificate, configuration.getApplicationLevelTransportPins())) {
            throw CertificateException("Not creating ReadIDSession, no valid pin for server certificate found")
        }
    }

    /**
     * An access key takes precedence over an OAuth token. With neither, the credentials are set to
     * null, which replaces any that were set earlier.
     */
    @Throws(MalformedURLException::class)
    fun configureAnalytics(clientConfiguration: ClientConfiguration) {
        // Determine access credentials if present
        if (configuration.getAccessKey() != null) {
            AnalyticsConfiguration.setAccessCredentials(
                AccessCredentials.AccessKey(
                    configuration.getAccessKey()!!
                )
            )
        } else if (configuration.getOAuthToken() != null) {
            AnalyticsConfiguration.setAccessCredentials(
                AccessCredentials.OAuthToken(
                    configuration.getOAuthToken()!!
                )
            )
        } else {
            AnalyticsConfiguration.setAccessCredentials(null)
        }

        // Configure event endpoint
        val baseURL = configuration.getBaseURL()
        val analyticsEndpoint = clientConfiguration.postEventsUrl
        // The name is an IP if there is no colon in it
        val endpointHostName = analyticsEndpoint?.split("/")?.firstOrNull()
        val endpointNameIsIp =
            analyticsEndpoint != null && endpointHostName != null && endpointHostName.matches(
                "^((?!:).)*$".toRegex(),
            )

        var analyticsURL: String? = null
        // For a null or empty endpoint, analyticsURL stays null and event posting receives null.
        if (!analyticsEndpoint.isNullOrEmpty()) {
            analyticsURL =
                if (analyticsEndpoint.startsWith("/")) {
                    URL(
                        baseURL.protocol, baseURL.host, baseURL.port,
                        "",
                    ).toString() +
                            analyticsEndpoint
                } else if (!analyticsEndpoint.startsWith(".") &&
                    analyticsEndpoint.startsWith("https", ignoreCase = true)
                ) {
                analyticsEndpoint
            } else if (!analyticsEndpoint.startsWith(".") && endpointNameIsIp) {
                baseURL.toString() +
                    if (baseURL.toString().endsWith("/")) analyticsEndpoint else "/$analyticsEndpoint"
            } else {
                // A leading dot, or any endpoint that fits no branch above, such as "foo:bar",
                // leaves event posting without a URL.
                null
            }
        }

        AnalyticsConfiguration.setPostEventsUrl(analyticsURL)
    }

    private fun postSuccess(
        completionHandler: CompletionHandler,
        readIDSession: ReadIDSession,
    ) {
        // Both post helpers run the callbacks on the handler's thread rather than on the IO
        // coroutine.
        handler.post { completionHandler.requestSucceeded(readIDSession) }
    }

    private fun postError(
        errorHandler: ErrorHandler,
        e: Throwable,
    ) {
        handler.post { errorHandler.onError(e) }
    }

    private fun startSession(
        context: Context,
        completionHandler: CompletionHandler,
        errorHandler: ErrorHandler,
    ) {
        // The steps run strictly in sequence, and a failure at any step skips every later one.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val config = requestConfig()
                // Analytics is configured only after the pin check passes, so a server that fails
                // it never receives the events endpoint or the access credentials.
                verifyCertificatePin(config)
                configureAnalytics(config)
                // The challenge is requested only after the pin check passes.
                val challenge = requestChallenge()
                val readIDSession =
                    ClientServerSession(
                        context, configuration, challenge, config,
                        challenge.jwtToken,
                    )

                // The event is sent before success is posted. If sending throws, errorHandler
                // receives the exception and the session is not delivered.
                AnalyticsManager.sendSessionReceivedEvent(
                    readIDSession.sessionId, context, configuration.getBaseURL().toString(),
                )

                postSuccess(completionHandler, readIDSession)
            } catch (e: Throwable) {
                // Catching Throwable sends every failure to the error handler, including
                // CertificateException and MalformedURLException.
                postError(errorHandler, e)
            }
        }
    }

    companion object {
        private const val TAG = "MRTDSessionManager"

        /**
         * Returns the local time minus the server time in milliseconds, using the first
         * X-Galtatia-Date value parsed as UTC. For example, a server value of 12:46:50 read when
         * the local clock shows 12:47:00 UTC gives 10000. A missing header or an empty list yields
         * 0.
         */
        private fun readClockSkew(headers: Map<String, List<String>>): Long {
            // If the headers contain a X-Galtatia-Date, this date is parsed, and
            // clientDateTime - requestDateTime is returned. This value is the
            // clock skew we are looking for.

            // skew = (clientDateTime - requestDateTime)
            if (headers.containsKey("X-Galtatia-Date")) {
                val incomingTimestamps = headers["X-Galtatia-Date"]
                if (incomingTimestamps != null && incomingTimestamps.isNotEmpty()) {
                    val requestDateTime = incomingTimestamps[0]
                    // The calendar only holds the parsed instant, and its initial current time is
                    // overwritten.
                    val clientCalendar = Calendar.getInstance()
                    // e.g. '2019-12-04T12:46:50'
                    val format: DateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                    // Date/time from server is UTC, so let's tell the date format this
                    format.timeZone = TimeZone.getTimeZone("UTC")

                    return try {
                        // DateFormat.parse(String) need not consume the whole string, so text
                        // after the seconds, such as a trailing Z, is ignored.
                        clientCalendar.time = requireNotNull(format.parse(requestDateTime))
                        val clientDateTime = clientCalendar.timeInMillis

                        System.currentTimeMillis() - clientDateTime
                    } catch (exception: ParseException) {
                        Log.w(
                            TAG,
                            "Could not parse X-Galtatia-Date: $requestDateTime",
                        )
                        0
                    }
                } else {
                    Log.w(
                        TAG, "Response header X-Galtatia-Date is null or empty!",
                    )
                }
            } else {
                Log.w(
                    TAG, "Response header does not contain X-Galtatia-Date!",
                )
            }
            return 0
        }

        /**
         * Returns at once. The outcome arrives later through completionHandler or errorHandler on
         * the main looper.
         */
        fun start(
            context: Context,
            connectorConfiguration: ConnectorConfiguration,
            completionHandler: CompletionHandler,
            errorHandler: ErrorHandler,
        ) {
            val manager = MrtdSessionManager(connectorConfiguration)
            manager.startSession(
                context,
                completionHandler,
                errorHandler,
            )
        }
    }
}
