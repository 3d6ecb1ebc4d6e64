/*
 * Shared base for the session objects. It builds HttpRequests against the connector's base URL,
 * with an optional JSON body. It also parses the parts that JSON replies have in common: the
 * "state" name and the optional "error" object. Subclasses build and start a request with these
 * helpers, parse the reply, then post the callback through mainHandler.
 */
package app.document

import android.os.Handler
import android.os.Looper
import android.util.Log
import net.cytalix.RequestBody
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.MalformedURLException
import java.net.URL
import net.jalvovia.HttpRequest
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponseError
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import org.json.JSONObject

abstract class AbstractSessionFactory {

    /**
     * Tied to the main looper, so subclasses can deliver callbacks on the main thread.
     */
    protected val mainHandler: Handler = Handler(Looper.getMainLooper())

    protected fun createRequest(
        actionPath: String,
        json: JSONObject?,
        connectorConfiguration: ConnectorConfiguration
    ): HttpRequest {
        val baseURL = connectorConfiguration.baseURL
        var url = baseURL
        try {
            // actionPath is resolved relative to the base URL. If that throws, url stays the base
            // URL and the request is sent there.
            url = URL(baseURL, actionPath)
        } catch (e: MalformedURLException) {
            Log.e("AbstractSessionFactory", "We should not be able to reach this point with a bad base URL", e)
        }

        // A null json gives a request with no body.
        val requestBody = json?.let { JsonRequestBody(it) }
        return HttpRequest(url, connectorConfiguration, requestBody)
    }

    protected fun parseErrorResponse(json: JSONObject): ErrorResponse? {
        // No "error" object means null. A missing code becomes 0, a missing message becomes an
        // empty string, and a missing "errors" array becomes an empty list.
        val objectError = json.optJSONObject("error") ?: return null
        val code = JsonUtils.getInteger(objectError, "code") ?: 0
        val message = JsonUtils.getString(objectError, "message") ?: ""
        val arrayErrors = objectError.optJSONArray("errors")

        val errors = arrayErrors?.let { array ->
            List(array.length()) { index ->
                val errorObject = array.getJSONObject(index)
                val reason = JsonUtils.getString(errorObject, "reason") ?: ""
                val errorMessage = JsonUtils.getString(errorObject, "message") ?: ""
                ErrorResponseError(reason, errorMessage)
            }
        } ?: emptyList()

        return ErrorResponse(code, message, errors)
    }

    protected fun parseState(json: JSONObject): OrchestrationResult.State? {
        val state = JsonUtils.getString(json, "state")
        // A missing state gives null. A name that is not in the enum makes enumValueOf throw
        // IllegalArgumentException.
        return state?.let { enumValueOf<OrchestrationResult.State>(it) }
    }

    private class JsonRequestBody(private val json: JSONObject) : RequestBody {
        override fun headers(): Map<String, String> =
            hashMapOf("Content-Type" to "application/json")

        override fun writeTo(outputStream: OutputStream) {
            // The writer is flushed but not closed, so the caller keeps ownership of the stream.
            OutputStreamWriter(outputStream).apply {
                write(json.toString())
                flush()
            }
        }
    }

    companion object
}
