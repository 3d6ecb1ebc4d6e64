/*
 * Runs the two verification calls for a session, Veriff and Onfido, and reports the outcome to a
 * callback. Each public method builds a request with no body through createRequest, starts it with
 * executeAsync, and registers a success handler and a failure handler. The success handler checks
 * that the reply is a JsonPart with a known state. It then parses the provider-specific object and
 * any error object, and hands a combined response to the callback. Every callback invocation is
 * posted through mainHandler, so callers receive results on the main thread whichever thread the
 * request completes on.
 */
package app.document

import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import mime.parts.JsonPart
import mime.parts.MimePart
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.orchestration.VerifyOnfidoCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyVeriffCallback
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.OnfidoCheck
import nl.galtatia.iddoc.connector.data.orchestration.OnfidoReport
import nl.galtatia.iddoc.connector.data.orchestration.OnfidoResponse
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.VeriffResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyOnfidoResponse
import nl.galtatia.iddoc.connector.data.orchestration.VerifyVeriffResponse
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler
import org.json.JSONObject

object OrchestrationSession : AbstractSessionFactory() {

    fun verifyVeriff(
        verifyVeriffCallback: VerifyVeriffCallback, sessionId: String, submissionId: String?,
        connectorConfiguration: ConnectorConfiguration
    ) {
        try {
            // Only the submission id is URL-encoded; for example "a b&c" becomes "a+b%26c". The
            // session id goes into the path unencoded.
            val queryParameter = submissionId?.let {
                URLEncoder.encode(it, StandardCharsets.UTF_8.name())
            }

            // This gives verifyVeriff/<sessionId> alone when submissionId is null, and otherwise
            // verifyVeriff/<sessionId>?submissionId=<encoded>.
            val actionName = "verifyVeriff/$sessionId" + (queryParameter?.let { "?submissionId=$it" } ?: "")
            val handler = SuccessHandler<MimePart> { mimeResponsePart -> handleVeriffResponse(verifyVeriffCallback, mimeResponsePart) }
            // Request failures come back through the failure lambda. An IOException thrown here
            // while building or starting the request is caught below and reported to the same
            // callback method.
            createRequest(actionName, null, connectorConfiguration).executeAsync()
                .setHandlers(handler, { throwable -> notifyVeriffFailure(verifyVeriffCallback, throwable) }, false)
        } catch (ex: IOException) {
            mainHandler.post { notifyVeriffIoFailure(verifyVeriffCallback, ex) }
        }
    }

    private fun handleVeriffResponse(verifyVeriffCallback: VerifyVeriffCallback, mimeResponsePart: MimePart) {
        // A non-JSON part and a missing state both end as an error callback with
        // IllegalStateException. As a result, the result callback always receives a non-null
        // state.
        if (mimeResponsePart !is JsonPart) {
            mainHandler.post { notifyVeriffUnexpectedResponse(verifyVeriffCallback) }
            return
        }
        val json = mimeResponsePart.json
        val state = parseState(json)
        if (state == null) {
            mainHandler.post { notifyVeriffInvalidResponse(verifyVeriffCallback) }
            return
        }

        // submissionId, veriffResponse and errorResponse are each optional. Each one is passed on
        // as null when it is absent from the reply.
        val submissionId = JsonUtils.getString(json, "submissionId")
        val veriffObject = json.optJSONObject("veriffResponse")
        val veriffResponse = veriffObject?.let { parseVeriffResponse(it) }
        val errorResponse: ErrorResponse? = parseErrorResponse(json)

        mainHandler.post {
            notifyVeriffResult(
                verifyVeriffCallback, state, submissionId,
                veriffResponse, errorResponse
            )
        }
    }

    /**
     * Every field is read leniently and may be null. The nested verification is built only when a
     * "verification" object is present.
     */
    private fun parseVeriffResponse(veriffObject: JSONObject): VeriffResponse {
        val status = JsonUtils.getString(veriffObject, "status")
        val code = JsonUtils.getInteger(veriffObject, "code")
        val message = JsonUtils.getString(veriffObject, "message")

        val verificationObject = veriffObject.optJSONObject("verification")
        var verification: VeriffResponse.VeriffVerification? = null
        if (verificationObject != null) {
            val verificationStatus = JsonUtils.getString(verificationObject, "status")
            val reasonCode = JsonUtils.getInteger(verificationObject, "reasonCode")
            val verificationReason = JsonUtils.getString(verificationObject, "reason")
            verification = VeriffResponse.VeriffVerification(
                verificationStatus, reasonCode,
                verificationReason
            )
        }

        return VeriffResponse(status, code, message, verification)
    }

    fun verifyOnfido(
        verifyOnfidoCallback: VerifyOnfidoCallback, readIDSession: ReadIDSession,
        connectorConfiguration: ConnectorConfiguration
    ) {
        try {
            // The session id is appended to the path without encoding.
            val actionName = "onfido/api/v2/verifyOnfido/" + readIDSession.sessionId
            val handler = SuccessHandler<MimePart> { mimeResponsePart -> handleOnfidoResponse(verifyOnfidoCallback, mimeResponsePart) }
            createRequest(actionName, null, connectorConfiguration).executeAsync()
                .setHandlers(handler, { throwable -> notifyOnfidoFailure(verifyOnfidoCallback, throwable) }, false)
        } catch (ex: IOException) {
            mainHandler.post { notifyOnfidoIoFailure(verifyOnfidoCallback, ex) }
        }
    }

    /**
     * Follows the same order as handleVeriffResponse: type check, then state, then the provider
     * object, then the error object. Each branch ends in exactly one posted callback.
     */
    private fun handleOnfidoResponse(verifyOnfidoCallback: VerifyOnfidoCallback, mimeResponsePart: MimePart) {
        if (mimeResponsePart !is JsonPart) {
            mainHandler.post { notifyOnfidoUnexpectedResponse(verifyOnfidoCallback) }
            return
        }
        val json = mimeResponsePart.json
        val state = parseState(json)

        if (state == null) {
            mainHandler.post { notifyOnfidoInvalidResponse(verifyOnfidoCallback) }
            return
        }

        // A missing "onfidoResponse" is allowed and gives a null response. One that is present
        // without both "check" and "report" is reported as an error instead of a result.
        val onfidoObject = json.optJSONObject("onfidoResponse")
        var onfidoResponse: OnfidoResponse? = null
        if (onfidoObject != null) {
            onfidoResponse = parseOnfidoResponse(onfidoObject)
            if (onfidoResponse == null) {
                mainHandler.post { notifyOnfidoMissingResponse(verifyOnfidoCallback) }
                return
            }
        }

        val errorResponse = parseErrorResponse(json)
        mainHandler.post {
            notifyOnfidoResult(
                verifyOnfidoCallback, state, onfidoResponse,
                errorResponse
            )
        }
    }

    /**
     * Returns null unless both "check" and "report" are objects. Their status and result strings
     * may each be null.
     */
    private fun parseOnfidoResponse(onfidoObject: JSONObject): OnfidoResponse? {
        val checkObject = onfidoObject.optJSONObject("check")
        val reportObject = onfidoObject.optJSONObject("report")

        if (checkObject == null || checkObject === JSONObject.NULL || reportObject == null || reportObject === JSONObject.NULL) {
            return null
        }

        val checkStatus = JsonUtils.getString(checkObject, "status")
        val checkResult = JsonUtils.getString(checkObject, "result")
        val reportStatus = JsonUtils.getString(reportObject, "status")
        val reportResult = JsonUtils.getString(reportObject, "result")

        return OnfidoResponse(
            OnfidoCheck(checkStatus, checkResult),
            OnfidoReport(reportStatus, reportResult)
        )
    }

    /**
     * Called from inside mainHandler.post in verifyVeriff, so it invokes the callback directly.
     */
    private fun notifyVeriffIoFailure(callback: VerifyVeriffCallback, ioException: IOException) = callback.onVerifyVeriffError(ioException)

    private fun notifyOnfidoIoFailure(callback: VerifyOnfidoCallback, ioException: IOException) = callback.onVerifyOnfidoError(ioException)

    /**
     * Unlike the IO variant, this posts the callback itself, because the request's failure handler
     * calls it directly.
     */
    private fun notifyVeriffFailure(
        verifyVeriffCallback: VerifyVeriffCallback,
        e: Throwable
    ) {
        mainHandler.post { verifyVeriffCallback.onVerifyVeriffError(e) }
    }

    private fun notifyOnfidoFailure(
        verifyOnfidoCallback: VerifyOnfidoCallback,
        e: Throwable
    ) {
        mainHandler.post { verifyOnfidoCallback.onVerifyOnfidoError(e) }
    }

    /**
     * Runs inside the post from handleVeriffResponse. State is non-null here because a null state
     * was rejected earlier.
     */
    private fun notifyVeriffResult(
        callback: VerifyVeriffCallback, state: OrchestrationResult.State, submissionId: String?,
        veriffResponse: VeriffResponse?, errorResponse: ErrorResponse?
    ) {
        val response = VerifyVeriffResponse(state, submissionId, veriffResponse, errorResponse)
        callback.onVerifyVeriffResult(response)
    }

    /**
     * Reached only after the state check and, when an "onfidoResponse" object exists, after that
     * object parsed. So response is null only when the reply had no such object.
     */
    private fun notifyOnfidoResult(
        callback: VerifyOnfidoCallback, state: OrchestrationResult.State,
        response: OnfidoResponse?, errorResponse: ErrorResponse?
    ) {
        val verifyResponse = VerifyOnfidoResponse(state, response, errorResponse)
        callback.onVerifyOnfidoResult(verifyResponse)
    }

    /**
     * The unexpected, invalid and missing cases all raise the same message, so the callback cannot
     * tell them apart by message.
     */
    private fun notifyVeriffUnexpectedResponse(callback: VerifyVeriffCallback) = callback.onVerifyVeriffError(IllegalStateException("Invalid response"))

    private fun notifyOnfidoUnexpectedResponse(callback: VerifyOnfidoCallback) = callback.onVerifyOnfidoError(IllegalStateException("Invalid response"))

    private fun notifyVeriffInvalidResponse(callback: VerifyVeriffCallback) = callback.onVerifyVeriffError(IllegalStateException("Invalid response"))

    private fun notifyOnfidoInvalidResponse(callback: VerifyOnfidoCallback) = callback.onVerifyOnfidoError(IllegalStateException("Invalid response"))

    private fun notifyOnfidoMissingResponse(callback: VerifyOnfidoCallback) = callback.onVerifyOnfidoError(IllegalStateException("Invalid response"))
}
