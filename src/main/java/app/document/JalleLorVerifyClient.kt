/*
 * Gets a verify token for a read session, then checks that token, by polling two server endpoints
 * and reporting each outcome through a callback supplied by the caller. retrieveVerifyToken and
 * validateVerifyToken hand the work to a shared two-thread executor. Each poll builds a JSON body
 * with the session id and sends it with createRequest. Its success handler parses the reply and
 * then either finishes or sleeps and calls the poll method again with one fewer attempt. Every
 * callback call is made inside a mainHandler.post block. The retrieve and validate flows share
 * only the executor and the helper methods.
 */
package app.document

import mime.parts.JsonPart
import mime.parts.MimePart
import net.jalvovia.DocumentReader
import net.jalvovia.RequestException
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateJalleLorVerifyTokenCallback
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorFrameQualityResponse
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorSignalsResponse
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult.State
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveJalleLorVerifyTokenResponse
import nl.galtatia.iddoc.connector.data.orchestration.ValidateJalleLorVerifyTokenResponse
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.Executors

/**
 * As a Kotlin object there is one instance, so one executor serves every caller.
 */
object JalleLorVerifyClient : AbstractSessionFactory() {
    /**
     * Two worker threads, so a retrieve task and a validate task can start together. Any further
     * submissions wait in the pool's queue.
     */
    private val executor = Executors.newFixedThreadPool(2)

    /**
     * Returns at once. The token, a server error or an exception arrives later through the
     * callback.
     */
    fun retrieveVerifyToken(
        callback: RetrieveJalleLorVerifyTokenCallback,
        readIDSession: ReadIDSession,
        connectorConfiguration: ConnectorConfiguration
    ) {
        executor.submit {
            retrieveWithRetries(callback, readIDSession, connectorConfiguration)
        }
    }

    fun validateVerifyToken(
        callback: ValidateJalleLorVerifyTokenCallback,
        readIDSession: ReadIDSession,
        verifyToken: String,
        connectorConfiguration: ConnectorConfiguration
    ) {
        executor.submit {
            validateWithRetries(callback, readIDSession, verifyToken, connectorConfiguration)
        }
    }

    private fun validateWithRetries(
        callback: ValidateJalleLorVerifyTokenCallback,
        readIDSession: ReadIDSession,
        verifyToken: String,
        connectorConfiguration: ConnectorConfiguration
    ) {
        // Starts with ten attempts and 1000 ms between them. Requests go out with attemptsLeft
        // from 10 down to 1, and the call with 0 reports failure without sending a request. That
        // gives at most ten requests and ten sleeps.
        pollValidateToken(
            callback,
            readIDSession,
            verifyToken,
            10,
            1000,
            connectorConfiguration
        )
    }

    private fun pollValidateToken(
        callback: ValidateJalleLorVerifyTokenCallback,
        readIDSession: ReadIDSession,
        verifyToken: String,
        attemptsLeft: Int,
        sleepDuration: Int,
        connectorConfiguration: ConnectorConfiguration
    ) {
        // Checked before any request is built. This is therefore the exit after the tenth reply
        // that is still pending, reached through the recursive call in handleValidateResponse.
        if (attemptsLeft == 0) {
            mainHandler.post { reportNoValidateResult(callback) }
            return
        }
        val jsonRequest: JSONObject = createVerifyJson(readIDSession.sessionId, verifyToken)

        try {
            val request = createRequest(
                "iproov/api/v2/validateVerifyToken",
                jsonRequest,
                connectorConfiguration
            )
            // The success handler decides whether to poll again. A failure passed to the second
            // handler goes straight to the callback with no retry.
            request.executeAsync().setHandlers(SuccessHandler { mimePart: MimePart ->
                handleValidateResponse(
                    sleepDuration,
                    callback,
                    readIDSession,
                    verifyToken,
                    attemptsLeft,
                    connectorConfiguration,
                    mimePart
                )
            }, { throwable: Throwable ->
                postValidateFailure(
                    callback,
                    throwable
                )
            }, false)
        } catch (e: IOException) {
            // If building or starting the request throws IOException, polling ends and the
            // exception is reported without a retry.
            mainHandler.post { reportValidateIoError(callback, e) }
        }
    }

    private fun postRetrieveResult(
        callback: RetrieveJalleLorVerifyTokenCallback,
        response: JalleLorResult<RetrieveJalleLorVerifyTokenResponse>
    ) {
        mainHandler.post { deliverRetrieveResult(callback, response) }
    }

    private fun postRetrieveFailure(
        callback: RetrieveJalleLorVerifyTokenCallback,
        throwable: Throwable
    ) {
        mainHandler.post { reportRetrieveError(callback, throwable) }
    }

    private fun postValidateFailure(
        callback: ValidateJalleLorVerifyTokenCallback,
        throwable: Throwable
    ) {
        mainHandler.post { reportValidateError(callback, throwable) }
    }

    /**
     * Passes errorResponse on as it was parsed, so it can be non-null even when the state is not
     * ERROR.
     */
    private fun deliverValidateResult(
        callback: ValidateJalleLorVerifyTokenCallback,
        state: State,
        validateResponse: ValidateJalleLorVerifyTokenResponse?,
        errorResponse: ErrorResponse?
    ) {
        val postResult = JalleLorResult(state, validateResponse, errorResponse)
        callback.onValidateJalleLorVerifyTokenResult(postResult)
    }

    private fun deliverRetrieveResult(
        callback: RetrieveJalleLorVerifyTokenCallback,
        result: JalleLorResult<RetrieveJalleLorVerifyTokenResponse>
    ) {
        callback.onRetrieveJalleLorVerifyTokenResult(result)
    }

    private fun reportValidateIoError(callback: ValidateJalleLorVerifyTokenCallback, e: IOException) {
        callback.onValidateJalleLorVerifyTokenError(e)
    }

    private fun reportNoValidateResult(callback: ValidateJalleLorVerifyTokenCallback) {
        callback.onValidateJalleLorVerifyTokenError(RequestException("No result while polling validate verify token"))
    }

    private fun reportInvalidValidateResponse(callback: ValidateJalleLorVerifyTokenCallback) {
        callback.onValidateJalleLorVerifyTokenError(IllegalStateException("Invalid response"))
    }

    private fun postValidateInvalidResponse(callback: ValidateJalleLorVerifyTokenCallback) {
        callback.onValidateJalleLorVerifyTokenError(IllegalStateException("Invalid response"))
    }

    private fun reportValidateError(callback: ValidateJalleLorVerifyTokenCallback, e: Throwable) {
        callback.onValidateJalleLorVerifyTokenError(e)
    }

    /**
     * Reports a server error as a result rather than an exception: the response is null, and the
     * result carries the error and the given state.
     */
    private fun ValidateJalleLorVerifyTokenCallback.reportJallelorError(
        errorResponse: ErrorResponse,
        state: State
    ) {
        val postResult = JalleLorResult<ValidateJalleLorVerifyTokenResponse>(
            state,
            null,
            errorResponse
        )
        onValidateJalleLorVerifyTokenResult(postResult)
    }

    private fun ValidateJalleLorVerifyTokenCallback.reportJallelorInvalidResponse() {
        onValidateJalleLorVerifyTokenError(IllegalStateException("Invalid response"))
    }

    private fun retrieveWithRetries(
        callback: RetrieveJalleLorVerifyTokenCallback,
        readIDSession: ReadIDSession,
        connectorConfiguration: ConnectorConfiguration
    ) {
        // Uses the same 10 attempts and 1000 ms as validation, but the stop check is in
        // handleRetrieveResponse (attemptsLeft <= 1). Requests go out with 10 down to 1, so there
        // are at most ten requests and nine sleeps.
        pollVerifyToken(
            callback,
            readIDSession,
            10,
            1000,
            connectorConfiguration
        )
    }

    /**
     * Has no attempts check of its own. A count of 0 would still send a request, and
     * handleRetrieveResponse would then stop on it as the last attempt.
     */
    private fun pollVerifyToken(
        callback: RetrieveJalleLorVerifyTokenCallback,
        readIDSession: ReadIDSession,
        attemptsLeft: Int,
        sleepDuration: Int,
        connectorConfiguration: ConnectorConfiguration
    ) {
        // The request body holds only the session id. The token endpoint is polled with the same
        // body each time.
        val payload: JSONObject = createSessionJson(readIDSession.sessionId)
        try {
            val request = createRequest(
                "iproov/api/v2/verifyToken",
                payload,
                connectorConfiguration
            )
            request.executeAsync().setHandlers(
                SuccessHandler { mimePart: MimePart ->
                    handleRetrieveResponse(
                        callback,
                        attemptsLeft,
                        sleepDuration,
                        readIDSession,
                        connectorConfiguration,
                        mimePart
                    )
                },
                { throwable: Throwable ->
                    postRetrieveFailure(callback, throwable)
                },
                false
            )
        } catch (e: IOException) {
            mainHandler.post { reportRetrieveIoError(callback, e) }
        }
    }

    /**
     * Checks the reply in this order: not JSON, missing state, ERROR state, then the token. Each
     * failure ends polling at once, whatever attempts are left.
     */
    private fun handleRetrieveResponse(
        callback: RetrieveJalleLorVerifyTokenCallback,
        attemptsLeft: Int,
        sleepDuration: Int,
        readIDSession: ReadIDSession,
        connectorConfiguration: ConnectorConfiguration,
        mimePart: MimePart
    ) {
        if (mimePart !is JsonPart) {
            postRetrieveFailure(callback, IllegalStateException("Invalid response"))
            return
        }
        val jsonResult = mimePart.json
        val state = parseState(jsonResult)
        if (state == null) {
            postRetrieveFailure(callback, IllegalStateException("Invalid response"))
            return
        }
        // Parsed before the ERROR check because it is used again on the last attempt to choose
        // which exception to report.
        val errorResponse = parseErrorResponse(jsonResult)
        // An ERROR state with an error body is delivered as a normal result with a null response.
        // Without an error body it is reported as an invalid response.
        if (state == State.ERROR) {
            if (errorResponse == null) {
                postRetrieveFailure(callback, IllegalStateException("Invalid response"))
                return
            }
            val postResult = JalleLorResult<RetrieveJalleLorVerifyTokenResponse>(
                state,
                null,
                errorResponse
            )
            postRetrieveResult(callback, postResult)
            return
        }
        var isDone = true
        val jallelorResult = jsonResult.optJSONObject("jallelorResponse")
        // A missing jallelorResponse object and an empty token are treated alike: the token is not
        // ready yet and another poll is needed.
        val verifyToken = jallelorResult?.let { JsonUtils.getString(it, "verifyToken") }.orEmpty()
        if (verifyToken.isEmpty()) {
            isDone = false
        }
        if (isDone) {
            // A non-empty token implies the jallelorResponse object is present
            val validateResponse = RetrieveJalleLorVerifyTokenResponse(
                verifyToken,
                jallelorResult!!.optInt("attemptsLeft"),
                jallelorResult.optString("riskProfile"),
                jsonResult.optString("pod")
            )
            postRetrieveResult(callback, JalleLorResult(state, validateResponse, null))
        } else if (attemptsLeft <= 1) {
            // Reached only when the token is still empty on the reply to the attempt counted 1,
            // the tenth when polling starts at 10.
            var exception: Exception = RequestException("No result while polling verify token")
            // Only the exact error message no_face_image_available swaps the RequestException for
            // a DocumentReader instance. Any other message, or no error body, keeps the
            // RequestException.
            if (errorResponse?.message == "no_face_image_available") {
                exception = DocumentReader()
            }
            postRetrieveFailure(callback, exception)
        } else {
            // Blocks the thread running this success handler for sleepDuration ms before the next
            // request is sent.
            sleepMillis(sleepDuration)
            pollVerifyToken(
                callback,
                readIDSession,
                attemptsLeft - 1,
                sleepDuration,
                connectorConfiguration
            )
        }
    }

    /**
     * Unlike handleRetrieveResponse, this posts each final outcome itself. A reply that is still
     * pending leads to a retry, and pollValidateToken's zero check stops it.
     */
    private fun handleValidateResponse(
        sleepDuration: Int,
        callback: ValidateJalleLorVerifyTokenCallback,
        readIDSession: ReadIDSession,
        verifyToken: String,
        attemptsLeft: Int,
        connectorConfiguration: ConnectorConfiguration,
        mimePart: MimePart
    ) {
        // A reply that is not JSON ends polling with an invalid-response error.
        if (mimePart !is JsonPart) {
            mainHandler.post { reportInvalidValidateResponse(callback) }
            return
        }
        val jsonResult = mimePart.json
        val state = parseState(jsonResult)
        if (state == null) {
            mainHandler.post { postValidateInvalidResponse(callback) }
            return
        }
        val errorResponse = parseErrorResponse(jsonResult)
        // An ERROR state ends polling even with attempts left. With an error body it becomes a
        // result; without one it becomes an IllegalStateException.
        if (state == State.ERROR) {
            mainHandler.post {
                if (errorResponse != null) {
                    callback.reportJallelorError(errorResponse, state)
                } else {
                    callback.reportJallelorInvalidResponse()
                }
            }
            return
        }
        val jallelorResult = jsonResult.optJSONObject("jallelorResponse")
        // An absent jallelorResponse or checked false means validation is still pending; polling
        // continues with one less attempt until the zero check in pollValidateToken stops it.
        if (jallelorResult == null || !jallelorResult.optBoolean("checked", false)) {
            sleepMillis(sleepDuration)
            pollValidateToken(
                callback,
                readIDSession,
                verifyToken,
                attemptsLeft - 1,
                sleepDuration,
                connectorConfiguration
            )
            return
        }
        // Reached only when checked is true, so the delivered response always has checked set.
        val validateResponse = parseValidateResponse(jallelorResult)
        // The non-ERROR state and any parsed errorResponse travel with the parsed response.
        mainHandler.post { deliverValidateResult(callback, state, validateResponse, errorResponse) }
    }

    /**
     * Missing fields fall back to the JSONObject defaults: an empty string for verifyToken and
     * reason, 0 for attemptsLeft, and false for the booleans. For example, {"checked":true} gives
     * passed false, an empty reason and null signals.
     */
    fun parseValidateResponse(jsonObject: JSONObject): ValidateJalleLorVerifyTokenResponse {
        val signalsJson = jsonObject.optJSONObject("signals")
        val frameQualityJson = signalsJson?.optJSONObject("frameQuality")
        val feedback: JSONArray? = frameQualityJson?.optJSONArray("feedback")

        // Collects the array's strings and returns them as a new mutable list.
        fun JSONArray.optStrings() = this.let {
            val list: MutableList<String> = arrayListOf()
            // Last valid index. For an empty array the range is 0..-1, the loop does not run, and
            // an empty list is returned.
            val length = this.length() - 1
            for (index in 0..length) {
                // Null entries are skipped, so the list may be shorter than the array.
                if (!this.isNull(index)) list.add(this.optString(index))
            }
            list
        }
        // Signals are null when signals, frameQuality or feedback is absent. An empty feedback
        // array still gives a signals object, with an empty list.
        val signalsResponse = if (feedback != null) {
            val frameQualityResponse = JalleLorFrameQualityResponse(feedback.optStrings().toList())
            JalleLorSignalsResponse(frameQualityResponse)
        } else {
            null
        }

        // The same JSON object also supplies the checked flag that handleValidateResponse tested
        // before calling this.
        return ValidateJalleLorVerifyTokenResponse(
            verifyToken = jsonObject.optString("verifyToken"),
            attemptsLeft = jsonObject.optInt("attemptsLeft"),
            signals = signalsResponse,
            frameAvailable = jsonObject.optBoolean("frameAvailable"),
            passed = jsonObject.optBoolean("passed"),
            checked = jsonObject.optBoolean("checked"),
            reason = jsonObject.optString("reason")
        )
    }

    /**
     * The session id is sent under the key sessionID. createVerifyJson uses the same key.
     */
    private fun createSessionJson(sessionId: String): JSONObject {
        return JSONObject().put("sessionID", sessionId)
    }

    /**
     * The validate body adds the token from the retrieve step to the session id.
     */
    private fun createVerifyJson(sessionId: String, verifyToken: String): JSONObject {
        return JSONObject()
            .put("sessionID", sessionId)
            .put("verifyToken", verifyToken)
    }

    /**
     * An interrupt ends the wait early and is otherwise ignored, so the next poll is sent at once.
     */
    private fun sleepMillis(ms: Int) {
        try {
            Thread.sleep(ms.toLong())
        } catch (_: InterruptedException) {
        }
    }

    /**
     * Called only from the IOException catch in pollVerifyToken, inside a mainHandler.post block.
     */
    private fun reportRetrieveIoError(
        callback: RetrieveJalleLorVerifyTokenCallback,
        throwable: IOException
    ) {
        callback.onRetrieveJalleLorVerifyTokenError(throwable)
    }

    /**
     * Used by postRetrieveFailure. Transport failures and every error found in
     * handleRetrieveResponse end up here.
     */
    private fun reportRetrieveError(
        callback: RetrieveJalleLorVerifyTokenCallback,
        throwable: Throwable
    ) {
        callback.onRetrieveJalleLorVerifyTokenError(throwable)
    }

}
