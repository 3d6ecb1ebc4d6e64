/*
 * Builds an identity-document reading session on the device and sends it to the server. It can
 * also rebuild such a session from the server's JSON reply. The first constructor fills the
 * inherited session fields from the client configuration and a new NFC session. commit serializes
 * the session, and optionally its VIZ images, into one encrypted multipart batch, posts it, and on
 * success turns the reply into a new committed instance through the JSON constructor. commitStatus
 * moves from UNCOMMITTED to SENDING to COMMITTED, and falls back to UNCOMMITTED on any failure so
 * commit can be called again. The device-location, document-info and analytics calls all need
 * jwtToken and go through a SessionService that is created on first use.
 */
package app.document

import app.request.model.DeviceNFCLocationRequest
import app.request.model.EDLDocumentInfoRequest
import app.request.model.ICAODocumentInfoRequest
import net.cytalix.EmptyRequestBody
import net.cytalix.InputStreamBody
import net.cytalix.MimeRequestPart
import net.cytalix.MultipartMimeRequest
import net.cytalix.RequestBody
import mime.parts.HttpResponsePart
import mime.parts.JsonPart
import mime.parts.MimePart
import mime.parts.MultipartPart
import net.jalvovia.HttpException
import net.jalvovia.HttpRequest
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.Committable.CommitStatus
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.FinishCallback
import nl.galtatia.iddoc.connector.api.FinishResponse
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyOnfidoCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyVeriffCallback
import nl.galtatia.logging.LogMessageCleaner
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * Serializable, so every field except the transient sessionService travels with the object; after
 * deserialization the service is rebuilt on demand by getSessionService.
 */
class ClientServerSession : ReadIDSession, Committable, AnalyticsSender, MetadataRetriever, Serializable {

    private val connectorConfiguration: ConnectorConfiguration
    private val clientConfiguration: ClientConfiguration

    /**
     * Not serialized, and never set by the device-side constructor, so it can be null; use
     * getSessionService rather than reading this field directly.
     */
    @Transient private var sessionService: SessionService? = null
    /**
     * Only assigned by the JSON constructor, from the reply's "dtc" object; a locally built
     * session leaves it null.
     */
    private var dtc: ServerUrl? = null
    /**
     * Guards commit: only UNCOMMITTED allows a new send, SENDING marks a request in flight, and
     * COMMITTED is set once the server answered.
     */
    private var commitStatus: CommitStatus = CommitStatus.UNCOMMITTED
    /**
     * May be null; the device-location and document-info calls then report a NullPointerException
     * to their error handler, and sendAnalytics sends nothing.
     */
    private val jwtToken: String?

    constructor(
        context: Context,
        connectorConfiguration: ConnectorConfiguration,
        activeAuthenticationChallenge: ActiveAuthenticationChallenge,
        clientConfiguration: ClientConfiguration,
        jwtToken: String?
    ) {
        // The NFC session is created first because its sessionId becomes this session's id a few
        // lines below.
        val nfcSession = ClientServerNFCSession(
            activeAuthenticationChallenge,
            connectorConfiguration,
            clientConfiguration.dgsFilter,
            clientConfiguration.transportEncryptionCertificate
        )

        this.connectorConfiguration = connectorConfiguration
        this.clientConfiguration = clientConfiguration
        this.commitStatus = CommitStatus.UNCOMMITTED
        this.jwtToken = jwtToken

        sessionId = nfcSession.sessionId
        // The client id is the host app's package name, taken from the application context.
        clientId = context.applicationContext.packageName
        this.nfcSession = nfcSession
        sessionType = clientConfiguration.sessionType
        icaoDgsFilter = clientConfiguration.dgsFilter

        // The feature and analytics flags are written through the proxy under string keys, so a
        // misspelt key would not be caught at compile time.
        val proxy = ReadIDSessionInternalStateProxy
        proxy.setInternalState(this, "FeatureExtendedLength", clientConfiguration.extendedLength)
        proxy.setInternalState(this, "FeatureUseVulkan", clientConfiguration.vulkanEnabled)
        proxy.setInternalState(this, "FeatureUseImprovedSharpness", clientConfiguration.improvedSharpnessDetection)
        proxy.setInternalState(this, "FeatureUseNfcUXRedesign", clientConfiguration.nfcUxRedesign)
        proxy.setInternalState(this, "AnalyticsExcludeVizAndDataGroupsData", clientConfiguration.excludeVizAndDataGroupsData)
        proxy.setInternalState(this, "AnalyticsExcludeProcessingBsn", clientConfiguration.excludeProcessingBsn)
    }

    /**
     * Rebuilds a session from a server JSON object, as handleCommitResponse does with the commit
     * reply; it starts as COMMITTED because the data already lives on the server, and it creates
     * its SessionService eagerly.
     */
    constructor(
        connectorConfiguration: ConnectorConfiguration,
        clientConfiguration: ClientConfiguration,
        jwtToken: String?,
        json: JSONObject
    ) {
        this.connectorConfiguration = connectorConfiguration
        this.clientConfiguration = clientConfiguration
        this.commitStatus = CommitStatus.COMMITTED
        this.jwtToken = jwtToken
        this.sessionService = SessionService(connectorConfiguration, clientConfiguration.transportEncryptionCertificate)

        // sessionId is the one required field; if it is missing or null, an IllegalStateException
        // is thrown before anything else is read.
        val id = DocumentFactory.optStringOrNull(json, "sessionId")
            ?: throw IllegalStateException("sessionId cannot be null!")
        sessionId = id
        clientId = DocumentFactory.optStringOrNull(json, "clientId")
        opaqueId = DocumentFactory.optStringOrNull(json, "opaqueId")
        customerApplicationReference = DocumentFactory.optStringOrNull(json, "customerApplicationReference")

        // An absent sessionType gives STANDARD, and so does an unknown name such as "FOO", because
        // valueOf throws IllegalArgumentException and the catch maps that to STANDARD.
        val type = try {
            val typeStr = DocumentFactory.optStringOrNull(json, "sessionType")
            typeStr?.let { SessionType.valueOf(it) } ?: SessionType.STANDARD
        } catch (e: IllegalArgumentException) {
            SessionType.STANDARD
        }
        sessionType = type

        // optBoolean returns false when the key is missing, so icaoDgsFilter is only overwritten
        // when the reply explicitly enables the filter.
        if (json.optBoolean("dgsFilterEnabled")) {
            icaoDgsFilter = with(JsonUtils) { json.getDgSet("icaoDgsFilter") }
        }

        creationDate = with(JsonUtils) { json.getDate("creationDate") }
        expiryDate = with(JsonUtils) { json.getDate("expiryDate") }
        documentContent = DocumentFactory.parseDocumentContent(connectorConfiguration, json.optJSONObject("documentContent"))
        consolidatedIdentityData = DocumentFactory.parseConsolidatedIdentity(json.optJSONObject("consolidatedIdentityData"))
        vizImages = DocumentFactory.parseVizImages(connectorConfiguration, sessionId, json.optJSONObject("vizImages"))

        // If the reply carries no parsable NFC session, the inherited nfcSession value is kept as
        // it is.
        val nfc = DocumentFactory.parseNfcSession(json.optJSONObject("nfcSession"))
        nfcSession = nfc ?: nfcSession

        dtc = DocumentFactory.parseContentUrl(json.optJSONObject("dtc"))

        app = DocumentFactory.parseApp(json.optJSONObject("app"))
        chip = DocumentFactory.parseChip(json.optJSONObject("chip"))
        deviceInfo = DocumentFactory.parseDeviceInfo(json.optJSONObject("deviceInfo"))
        lib = DocumentFactory.parseLib(json.optJSONObject("lib"))
    }

    /**
     * Resolves destination against the base URL using java.net.URL rules: with a base path ending
     * in "/", "$batch" is appended; otherwise it replaces the last path segment. A malformed
     * result falls back to the base URL itself.
     */
    @Throws(IOException::class)
    private fun newRequest(destination: String, body: RequestBody): HttpRequest {
        val baseUrl = connectorConfiguration.getBaseURL()
        val url = try {
            URL(baseUrl, destination)
        } catch (exception: MalformedURLException) {
            Log.e(TAG, "We should not be able to reach this point with a bad base URL", exception)
            baseUrl
        }

        return HttpRequest(url, connectorConfiguration, body)
    }

    /**
     * The first batch part is the POST that creates the session; any VIZ image uploads follow it
     * as PUT parts, and the whole batch is encrypted.
     */
    private fun buildCommitRequest(): RequestBody {
        val multipartCommitRequest = MultipartMimeRequest()

        multipartCommitRequest.addPart(MimeRequestPart("POST", NEW_SESSION_ACTION_PATH, object : RequestBody {
            override fun headers() = mapOf("Content-Type" to "application/json")

            @Throws(IOException::class)
            override fun writeTo(outputStream: OutputStream) {
                try {
                    val streamWriter = OutputStreamWriter(outputStream)
                    streamWriter.write(
                        CsrIdSessionSerializer.readIdSessionToJson(
                            this@ClientServerSession,
                            clientConfiguration,
                            connectorConfiguration
                        ).toString()
                    )
                    // Flushed but not closed, because closing the writer would also close
                    // outputStream, which the enclosing multipart writer still owns.
                    streamWriter.flush()
                } catch (exception: JSONException) {
                    Log.e(TAG, "Unable to serialize to JSON", exception)
                    throw IOException("Error writing JSON", exception)
                }
            }
        }))

        // Images are only sent when commitViz is on; each side is added only if both its image and
        // its data are non-null, always in the order front, back, custom.
        if (clientConfiguration.commitViz) {
            vizImages?.let { vizImages ->
                vizImages.frontVizImage?.image?.let { image ->
                    image.getImageData()?.let { imageData ->
                        multipartCommitRequest.addPart(MimeRequestPart(
                            "PUT",
                            "Sessions('%sessionId%')/vizImages/vizFront/image/image".replace("%sessionId%", sessionId, false),
                            InputStreamBody(imageData)
                        ))
                    }
                }
                vizImages.backVizImage?.image?.let { image ->
                    image.getImageData()?.let { imageData ->
                        multipartCommitRequest.addPart(MimeRequestPart(
                            "PUT",
                            "Sessions('%sessionId%')/vizImages/vizBack/image/image".replace("%sessionId%", sessionId, false),
                            InputStreamBody(imageData)
                        ))
                    }
                }
                vizImages.customVizImage?.image?.let { image ->
                    image.getImageData()?.let { imageData ->
                        multipartCommitRequest.addPart(MimeRequestPart(
                            "PUT",
                            "Sessions('%sessionId%')/vizImages/vizCustom/image/image".replace("%sessionId%", sessionId, false),
                            InputStreamBody(imageData)
                        ))
                    }
                }
            }
        }

        // Encryption wraps the finished multipart, so every part, including the image parts, is
        // inside the encrypted body.
        return MimeRequestCryptoUtil.encryptRequest(multipartCommitRequest, clientConfiguration.transportEncryptionCertificate)
    }

    /**
     * Creates the service on first use and caches it; this also restores it after deserialization,
     * where the transient field comes back null.
     */
    private fun getSessionService(): SessionService =
        sessionService ?: SessionService(connectorConfiguration, clientConfiguration.transportEncryptionCertificate).also {
            sessionService = it
        }

    /**
     * Only the first part of the multipart reply is inspected, and it must be a wrapped HTTP
     * response. Every failure goes to errorHandler, which in commit resets the status to
     * UNCOMMITTED.
     */
    private fun handleCommitResponse(response: MimePart, completionHandler: CompletionHandler, errorHandler: ErrorHandler) {
        if (response is MultipartPart) {
            val parts = response.parts
            if (parts.isNotEmpty()) {
                val part = parts[0]
                if (part is HttpResponsePart) {
                    val embeddedPart = part.embeddedPart
                    // A 201 with no body succeeds with null. A 201 with a JSON body goes to the
                    // JSON branch. A 200 with no body falls through to the else branch and is
                    // reported as HttpException(200, message).
                    if (embeddedPart == null && part.statusCode == 201) {
                        completionHandler.requestSucceeded(null)
                        return
                    }
                    when (embeddedPart) {
                        is JsonPart -> {
                            try {
                                // The JSON reply becomes a new committed session; this instance
                                // stays as it is, apart from its own commitStatus.
                                completionHandler.requestSucceeded(
                                    ClientServerSession(connectorConfiguration, clientConfiguration, jwtToken, embeddedPart.json)
                                )
                            } catch (exception: JSONException) {
                                Log.e(TAG, "Error parsing response: ${exception.message}", exception)
                                errorHandler.onError(exception)
                            } catch (exception: IllegalArgumentException) {
                                Log.e(TAG, "Error parsing response: ${exception.message}", exception)
                                errorHandler.onError(exception)
                            }
                            return
                        }
                        else -> errorHandler.onError(HttpException(part.statusCode, part.statusMessage))
                    }
                } else {
                    errorHandler.onError(IllegalArgumentException("Unexpected content in multipart response, expected wrapped HTTP response"))
                }
            } else {
                errorHandler.onError(IllegalArgumentException("MultipartMimeResponsePart does not contain any MIME parts"))
            }
        } else {
            errorHandler.onError(IllegalArgumentException("Response is not a MultipartMimeResponsePart"))
        }
    }

    fun verifyVeriff(callback: VerifyVeriffCallback) {
        OrchestrationSession.verifyVeriff(callback, sessionId, null, connectorConfiguration)
    }

    override fun commit(completionHandler: CompletionHandler, errorHandler: ErrorHandler) {
        // The check also rejects a call while SENDING, so a second commit cannot start while one
        // is in flight; it throws synchronously instead of calling errorHandler.
        if (getCommitStatus() != CommitStatus.UNCOMMITTED) {
            throw IllegalStateException("Session has already been committed!")
        }
        // SENDING is set before the request is built, so a failure while building must reset it;
        // the IOException catch below does that.
        commitStatus = CommitStatus.SENDING
        try {
            val commitRequest = newRequest(ODATA_BATCH_PATH, buildCommitRequest())
            commitRequest
                .executeAsync()
                .andThen(
                    SuccessHandler { response ->
                        commitStatus = CommitStatus.COMMITTED
                        // an operation the server refused in its reply leaves the session to commit again
                        handleCommitResponse(response, CompletionHandler { committed ->
                            // reported once the server has the session, not for a commit it failed, which is tried again
                            AnalyticsManager.sendSessionCommittedSdkEvent(sessionId)
                            completionHandler.requestSucceeded(committed)
                        }, ErrorHandler { error ->
                            commitStatus = CommitStatus.UNCOMMITTED
                            errorHandler.onError(error)
                        })
                    },
                    ErrorHandler { error ->
                        commitStatus = CommitStatus.UNCOMMITTED
                        errorHandler.onError(error)
                    }
                )
        } catch (exception: IOException) {
            // Reached when building the request or starting the send throws; the session returns
            // to UNCOMMITTED and can be committed again.
            commitStatus = CommitStatus.UNCOMMITTED
            errorHandler.onError(exception)
        }
    }

    override fun getCommitStatus(): CommitStatus = commitStatus

    /**
     * The token is required: without it the service is never called and the error handler receives
     * a NullPointerException instead.
     */
    override fun getDeviceNFCLocation(
        manufacturer: String,
        deviceModel: String,
        successHandler: SuccessHandler<Int?>,
        errorHandler: ErrorHandler
    ) {
        jwtToken?.let {
            getSessionService().fetchDeviceLocation(
                this,
                it,
                DeviceNFCLocationRequest(manufacturer, deviceModel),
                successHandler,
                errorHandler
            )
        } ?: errorHandler.onError(NullPointerException("'jwtToken' has not been initialized properly."))
    }

    /**
     * Follows the same token guard as getDeviceNFCLocation; all three arguments are passed through
     * unchanged, nulls included.
     */
    override fun getEDLDocumentInfo(
        documentType: String?,
        alpha2Code: String?,
        alpha3Code: String?,
        successHandler: SuccessHandler<ByteArray>,
        errorHandler: ErrorHandler
    ) {
        jwtToken?.let {
            getSessionService().fetchEdlInformation(
                this,
                it,
                EDLDocumentInfoRequest(documentType, alpha2Code, alpha3Code),
                successHandler,
                errorHandler
            )
        } ?: errorHandler.onError(NullPointerException("'jwtToken' has not been initialized properly."))
    }

    /**
     * Same token guard again; the four code arguments are packed into one request object and
     * passed through as given.
     */
    override fun getICAODocumentInfo(
        icao3166_1_1: String?,
        icao3166_1_2: String?,
        icao9303_18_1: String?,
        icao9303_18_2: String?,
        successHandler: SuccessHandler<ByteArray>,
        errorHandler: ErrorHandler
    ) {
        jwtToken?.let {
            getSessionService().fetchIcaoInformation(
                this,
                it,
                ICAODocumentInfoRequest(icao3166_1_1, icao3166_1_2, icao9303_18_1, icao9303_18_2),
                successHandler,
                errorHandler
            )
        } ?: errorHandler.onError(NullPointerException("'jwtToken' has not been initialized properly."))
    }

    /**
     * Does not look at commitStatus. The session id is substituted into FINISH_PATH, and any
     * successful reply is reported as FinishResponse(true), whatever its body holds.
     */
    fun finish(callback: FinishCallback) {
        try {
            newRequest(FINISH_PATH.replace("%sessionId%", sessionId, false), EmptyRequestBody())
                .executeAsync()
                .andThen(
                    SuccessHandler {
                        AnalyticsManager.sendFinishTransitionedEvent(sessionId)
                        callback.onFinishResult(FinishResponse(true))
                    },
                    ErrorHandler { error ->
                        callback.onFinishError(error)
                    }
                )
        } catch (exception: IOException) {
            callback.onFinishError(exception)
        }
    }

    /**
     * Does nothing unless analytics posting is enabled and a token exists.
     */
    override fun sendAnalytics(logMessage: LogMessage) {
        if (clientConfiguration.analyticsPostingEnabled && jwtToken != null) {
            var logMessageToSend = logMessage

            // The JSON round-trip copy is made only when some cleaning applies, so the cleaners
            // never change the caller's LogMessage. With both flags off, the original object is
            // posted.
            if (clientConfiguration.excludeVizAndDataGroupsData || clientConfiguration.excludeProcessingBsn) {
                val gson = Gson()
                // deep copy using GSON
                logMessageToSend = gson.fromJson(gson.toJson(logMessage), LogMessage::class.java)
                // exclude VIZ and DATA_GROUPs data
                if (clientConfiguration.excludeVizAndDataGroupsData) {
                    LogMessageCleaner.removeVizAndDataGroupsData(logMessageToSend)
                }
                // exclude BSN related DATA_GROUPs hashes
                if (clientConfiguration.excludeProcessingBsn) {
                    LogMessageCleaner.removeBsnDataGroupHashes(logMessageToSend)
                }
            }
            getSessionService().postAnalyticsEvent(jwtToken, logMessageToSend)
        }
    }

    /**
     * Any NFC session that is not a ClientServerNFCSession counts as ready. Otherwise the session
     * must be COMMITTED, or isActiveAuthRequired must return true.
     */
    fun isNfcReady(): Boolean {
        val session = nfcSession
        return if (session !is ClientServerNFCSession) {
            true
        } else {
            commitStatus == CommitStatus.COMMITTED || session.isActiveAuthRequired()
        }
    }

    /**
     * Whether the server's challenge has run out (ActiveAuthChallengeImpl counts it out two minutes
     * early), so the chip can't answer it any more and the session must be replaced.
     */
    fun hasExpired(): Boolean = (nfcSession as? ClientServerNFCSession)?.isActiveAuthRequired() == true

    /**
     * Delegates with this whole session, as validateJalleLorVerifyToken does; verifyVeriff above
     * passes only the sessionId.
     */
    fun retrieveJalleLorVerifyToken(callback: RetrieveJalleLorVerifyTokenCallback) {
        JalleLorVerifyClient.retrieveVerifyToken(callback, this, connectorConfiguration)
    }

    fun validateJalleLorVerifyToken(callback: ValidateJalleLorVerifyTokenCallback, verifyToken: String) {
        JalleLorVerifyClient.validateVerifyToken(callback, this, verifyToken, connectorConfiguration)
    }

    /**
     * Hands this session and the connector configuration to OrchestrationSession, which reports
     * the outcome through the callback.
     */
    fun verifyOnfido(callback: VerifyOnfidoCallback) {
        OrchestrationSession.verifyOnfido(callback, this, connectorConfiguration)
    }

    companion object {
        private const val TAG = "ClientServerSession"
        /**
         * The dollar sign is escaped so Kotlin treats "$batch" as literal text, not as a string
         * template.
         */
        private const val ODATA_BATCH_PATH = "\$batch"
        private const val NEW_SESSION_ACTION_PATH = "newSession"
        /**
         * "%sessionId%" is a placeholder that finish replaces with the actual session id before
         * sending.
         */
        private const val FINISH_PATH = "sessions/api/v1/%sessionId%/finish"
        /**
         * Fixed version id for Java serialization of this Serializable class.
         */
        private const val serialVersionUID = 1L

        /** Used for Client Server Sessions. */
        fun start(
            context: Context,
            connectorConfiguration: ConnectorConfiguration,
            completionHandler: CompletionHandler,
            errorHandler: ErrorHandler
        ) {
            // Only forwards to MrtdSessionManager; this class takes no further part in starting
            // the session.
            MrtdSessionManager.start(context, connectorConfiguration, completionHandler, errorHandler)
        }
    }
}
