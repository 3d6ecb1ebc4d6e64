package app.document

import app.request.model.DeviceNFCLocationRequest
import app.request.model.EDLDocumentInfoRequest
import app.request.model.ICAODocumentInfoRequest
import net.cytalix.LogMessageBody
import net.cytalix.RequestBody
import net.cytalix.JsonRequestBody
import android.util.Log
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.security.cert.Certificate
import mime.parts.BinaryPart
import mime.parts.MimePart
import mime.parts.TextPart
import net.jalvovia.HttpException
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.API
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

class SessionService(
    private val connectorConfiguration: ConnectorConfiguration,
    /**
     * Optional [Certificate] used to encrypt the content of certain process requests.
     */
    private val certificate: Certificate?
) {

    /**
     * Returns the [API] from this session; if none is present, an empty [API] is put in the session
     * and returned.
     *
     * @param session the session to modify
     * @return the [API] from the session
     */
    private fun getOrCreateApi(session: ClientServerSession): API {
        // Creates the API lazily so metadata calls can always record timing on the session.
        var api = session.api
        if (api == null) {
            api = API()
            session.api = api
        }
        return api
    }

    companion object {
        private const val TAG = "SessionService"
    }

    /**
     * Sends the device NFC location request to the API.
     *
     * @param bodyContent the request body
     * @param jwtToken    the token to use in the HTTP request
     * @param session     the current [ClientServerSession]
     * @param success     called with the integer from the text response, or `null` if the server
     * answers with status 404
     */
    private fun sendNfcLocationRequest(
        bodyContent: RequestBody,
        jwtToken: String,
        session: ClientServerSession,
        success: SuccessHandler<Int?>,
        error: ErrorHandler
    ) {
        val request = createRequest(
            "metadata/device/nfclocation",
            bodyContent,
            "text/plain"
        )
        request.addHeader(
            "X-Galtatia-Session-Authorization",
            request.bearerHeader(jwtToken)
        )
        // Start time for the duration recorded on the device info call when a response arrives.
        val started = System.currentTimeMillis()
        request.executeAsync().andThen({ result ->
            onNfcLocationResponse(
                session,
                started,
                success,
                error,
                result
            )
        }, { throwable ->
            onNfcLocationError(
                session,
                success,
                error,
                throwable
            )
        })
    }

    private fun onNfcLocationResponse(
        session: ClientServerSession,
        started: Long,
        success: SuccessHandler<Int?>,
        error: ErrorHandler,
        mimePart: MimePart
    ) {
        // Duration and timeout are written on the same APICall that the error path marks on
        // timeout, so the last outcome wins.
        val deviceInfo = getDeviceInfoCall(session)
        deviceInfo.duration = System.currentTimeMillis() - started
        deviceInfo.isTimeout = false

        if (mimePart is TextPart) {
            try {
                // A non-integer body, such as an empty string, becomes an error rather than a
                // success.
                success.onSuccess(mimePart.text.toInt())
            } catch (nfe: NumberFormatException) {
                error.onError(IllegalStateException("Unexpected response: expected integer text"))
            }
        } else {
            error.onError(IllegalStateException("Unexpected response: expected text"))
        }
    }

    private fun onEdlInfoError(
        session: ClientServerSession,
        error: ErrorHandler,
        throwable: Throwable
    ) {
        // Only socket timeouts mark the call as timed out; other failures leave the flag
        // unchanged.
        if (throwable is SocketTimeoutException) {
            val documentInfoCall = getDocumentInfoCall(session)
            documentInfoCall.isTimeout = true
        }
        error.onError(throwable)
    }

    private fun onNfcLocationError(
        session: ClientServerSession,
        success: SuccessHandler<Int?>,
        error: ErrorHandler,
        throwable: Throwable
    ) {
        if (throwable is SocketTimeoutException) {
            val positionChecker = getDeviceInfoCall(session)
            positionChecker.isTimeout = true
        }
        // A 404 means no location is known for this device and is passed on as a null success, not
        // an error.
        if ((throwable is HttpException) && throwable.statusCode() == 404) {
            success.onSuccess(null)
        } else {
            error.onError(throwable)
        }
    }

    /**
     * Creates the device info call record on first use so that timing and timeout can always be
     * stored.
     */
    private fun getDeviceInfoCall(session: ClientServerSession): APICall {
        val metadata = getMetadata(session)
        var deviceInfo = metadata.getDeviceInfo
        if (deviceInfo == null) {
            deviceInfo = APICall()
            metadata.getDeviceInfo = deviceInfo
        }
        return deviceInfo
    }

    private fun onEdlInfoResponse(
        session: ClientServerSession,
        started: Long,
        success: SuccessHandler<ByteArray>,
        error: ErrorHandler,
        mimePart: MimePart
    ) {
        // EDL and ICAO requests share one document info record, so the later of the two overwrites
        // the other's timing.
        val documentInfo = getDocumentInfoCall(session)
        documentInfo.duration = System.currentTimeMillis() - started
        documentInfo.isTimeout = false
        if (mimePart is BinaryPart) {
            success.onSuccess(mimePart.content)
        } else {
            error.onError(IllegalStateException("Response is not a byte array"))
        }
    }

    private fun onIcaoInfoError(
        session: ClientServerSession,
        error: ErrorHandler,
        throwable: Throwable
    ) {
        if (throwable is SocketTimeoutException) {
            val getDocumentInfo = getDocumentInfoCall(session)
            getDocumentInfo.isTimeout = true
        }
        error.onError(throwable)
    }

    /**
     * Creates the document info call record on first use; shared by the EDL and ICAO paths.
     */
    private fun getDocumentInfoCall(session: ClientServerSession): APICall {
        val metadata = getMetadata(session)
        var getDocumentInfo = metadata.getDocumentInfo
        if (getDocumentInfo == null) {
            getDocumentInfo = APICall()
            metadata.getDocumentInfo = getDocumentInfo
        }
        return getDocumentInfo
    }

    private fun onIcaoInfoResponse(
        session: ClientServerSession,
        started: Long,
        success: SuccessHandler<ByteArray>,
        error: ErrorHandler,
        mimePart: MimePart
    ) {
        val getDocumentInfo = getDocumentInfoCall(session)
        getDocumentInfo.duration = System.currentTimeMillis() - started
        getDocumentInfo.isTimeout = false
        if (mimePart is BinaryPart) {
            success.onSuccess(mimePart.content)
        } else {
            error.onError(IllegalStateException("Response is not a byte array"))
        }
    }

    /**
     * Returns the [Metadata] of the session's [API], creating it if absent.
     *
     * @param session the current [ClientServerSession]
     * @return the [Metadata] for this session
     */
    private fun getMetadata(session: ClientServerSession): Metadata {
        val api = getOrCreateApi(session)
        var metadata = api.metadata
        if (metadata == null) {
            metadata = Metadata()
            api.metadata = metadata
        }
        return metadata
    }

    /**
     * Every state other than UNCOMMITTED counts as committed, and metadata requests are refused in
     * those states.
     */
    private fun isCommitted(session: ClientServerSession): Boolean = session.commitStatus != Committable.CommitStatus.UNCOMMITTED

    /**
     * Creates and returns an [HttpRequest] targeted at the given path relative to the server's root
     * URL.
     *
     * @param path                the path of the resource to which to send a request
     * @param body                the [RequestBody] to use as the body of the request; or
     * `null` if no body should be used
     * @param responseContentType the content type of the response
     * @return the `HttpRequest`
     * @throws IOException if something goes wrong during initialization
     */
    @Throws(IOException::class)
    fun createRequest(
        path: String,
        body: RequestBody?,
        responseContentType: String
    ): HttpRequest {
        // If the path cannot be resolved, the error is only logged and the request goes to the
        // base URL itself.
        var resultURL = connectorConfiguration.baseURL
        try {
            resultURL = URL(resultURL, path)
        } catch (e: MalformedURLException) {
            Log.e(TAG, "We should not be able to reach this point with a bad base URL", e)
        }
        return HttpRequest(
            resultURL,
            connectorConfiguration,
            body,
            arrayOf(responseContentType)
        )
    }

    /**
     * Sends an HTTP request to the API to retrieve the NFC location metadata of the user's device.
     *
     * @param readIDSession  the current [ClientServerSession]
     * @param jwtToken       the token to use in the HTTP request
     * @param request        the device NFC location request
     * @param successHandler called with the integer from the text response, or `null` if the server
     * answers with status 404
     * @param errorHandler   called when the session is committed or the request fails
     */
    fun fetchDeviceLocation(
        readIDSession: ClientServerSession,
        jwtToken: String,
        request: DeviceNFCLocationRequest,
        successHandler: SuccessHandler<Int?>,
        errorHandler: ErrorHandler
    ) {
        // Metadata for a committed session is refused before any request is built.
        if (isCommitted(readIDSession)) {
            errorHandler.onError(IllegalStateException("Unable to get metadata for committed session"))
            return
        }

        try {
            val bodyContent = JsonRequestBody(request)
            sendNfcLocationRequest(bodyContent, jwtToken, readIDSession, successHandler, errorHandler)
        } catch (e: Exception) {
            errorHandler.onError(e)
        }
    }

    /**
     * Sends an HTTP request to retrieve metadata relevant to the launched process.
     *
     * @param readIDSession  the current [ClientServerSession]
     * @param jwtToken       the token to use in the HTTP request
     * @param request        request that holds the information to issue the API call
     * @param successHandler called with the received binary data block (as a byte array)
     * @param errorHandler   called when the session is committed or the request fails
     */
    fun fetchEdlInformation(
        readIDSession: ClientServerSession,
        jwtToken: String,
        request: EDLDocumentInfoRequest,
        successHandler: SuccessHandler<ByteArray>,
        errorHandler: ErrorHandler
    ) {
        if (isCommitted(readIDSession)) {
            errorHandler.onError(IllegalStateException("Unable to get metadata for committed session"))
            return
        }

        try {
            var bodyContent: RequestBody = JsonRequestBody(request)
            // With a certificate, the body is encrypted before the request is built; without one
            // it is sent as plain request data.
            certificate?.let { bodyContent = MimeRequestCryptoUtil.encryptRequest(bodyContent, it) }
            val httpRequest = createRequest(
                "metadata/document/edl/information",
                bodyContent,
                "application/octet-stream"
            )
            // Short timeouts keep this lookup from delaying the flow; a timeout is recorded on the
            // document info call.
            httpRequest.setTimeouts(500, 1500)
            httpRequest.addHeader(
                "X-Galtatia-Session-Authorization",
                httpRequest.bearerHeader(jwtToken)
            )
            val started = System.currentTimeMillis()
            httpRequest.executeAsync().andThen({ result ->
                onEdlInfoResponse(
                    readIDSession,
                    started,
                    successHandler,
                    errorHandler,
                    result
                )
            }, { throwable ->
                onEdlInfoError(
                    readIDSession,
                    errorHandler,
                    throwable
                )
            })
        } catch (e: Exception) {
            // Failures during encryption or request setup are reported through the error handler.
            errorHandler.onError(e)
        }
    }

    /**
     * Sends an HTTP request to retrieve metadata relevant to the launched process.
     *
     * @param readIDSession  the current [ClientServerSession]
     * @param jwtToken       the token to use in the HTTP request
     * @param request        request that holds the information to issue the API call
     * @param successHandler called with the received data block (as a byte array)
     * @param errorHandler   called when the session is committed or the request fails
     */
    fun fetchIcaoInformation(
        readIDSession: ClientServerSession,
        jwtToken: String,
        request: ICAODocumentInfoRequest,
        successHandler: SuccessHandler<ByteArray>,
        errorHandler: ErrorHandler
    ) {
        if (isCommitted(readIDSession)) {
            errorHandler.onError(IllegalStateException("Unable to get metadata for committed session"))
            return
        }

        try {
            var bodyContent: RequestBody = JsonRequestBody(request)
            // Same encryption rule as the EDL request: encrypt only when a certificate was
            // supplied.
            if (certificate != null) {
                bodyContent = MimeRequestCryptoUtil.encryptRequest(bodyContent, certificate)
            }
            val httpRequest = createRequest(
                "metadata/document/icao/information",
                bodyContent,
                "application/octet-stream"
            )
            // Same short timeouts as the EDL request; a socket timeout is recorded on the shared
            // document info call.
            httpRequest.setTimeouts(500, 1500)
            httpRequest.addHeader(
                "X-Galtatia-Session-Authorization",
                httpRequest.bearerHeader(jwtToken)
            )
            val started = System.currentTimeMillis()
            httpRequest.executeAsync().andThen({ result ->
                onIcaoInfoResponse(
                    readIDSession,
                    started,
                    successHandler,
                    errorHandler,
                    result
                )
            }, { throwable ->
                onIcaoInfoError(
                    readIDSession,
                    errorHandler,
                    throwable
                )
            })
        } catch (e: Exception) {
            errorHandler.onError(e)
        }
    }

    /**
     * Sends an asynchronous HTTP request with the given log message to be processed.
     */
    fun postAnalyticsEvent(
        jwtToken: String,
        logMessage: LogMessage
    ) {
        // Fire and forget: the response and any async failure are ignored, and setup errors are
        // only logged.
        try {
            val request =
                createRequest("analytics/events", LogMessageBody(logMessage), "application/json").apply {
                    addHeader(
                        "X-Galtatia-Session-Authorization",
                        bearerHeader(jwtToken)
                    )
                }
            request.executeAsync()
        } catch (e: Exception) {
            Log.e(TAG, "Unable to post analytics log message", e)
        }
    }
}
