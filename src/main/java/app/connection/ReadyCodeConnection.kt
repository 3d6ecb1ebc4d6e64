package app.connection

import android.content.Context
import android.util.Log
import app.listener.ResponseListener
import app.settings.ReadyJwt
import app.version.AppVersion
import org.json.JSONException
import org.json.JSONObject
import java.security.cert.CertificateException

class ReadyCodeConnection @Throws(CertificateException::class) constructor(
    context: Context,
    listener: ResponseListener?,
) : BaseConnection() {
    /**
     * SSL is set up in the constructor, so a CertificateException from setup prevents the object
     * from being created.
     */
    init {
        this.listener = listener
        initSsl(context)
    }

    /**
     * Validate the ReadyCode by checking it against the server.
     *
     * @param readyJWT holds the access id, the authorization token and the base URL of the server that validates it.
     */
    fun validateReadyCode(readyJWT: ReadyJwt) {
        try {
            // A missing base URL throws IllegalArgumentException, which is not caught here and
            // reaches the caller.
            val baseUrl = readyJWT.baseUrl ?: throw IllegalArgumentException("Required value was null.")
            val authorization = readyJWT.authorization

            val headers = mapOf(
                "Content-Type" to "application/json; charset=utf-8",
                "Accept" to "application/json",
                "Authorization" to authorization,
            )

            // Create JSON details object and add default fields
            val jsonData = JSONObject()
            jsonData.put("accountAccessId", readyJWT.accountAccessId)
            // Only the text before the first "-" is sent, e.g. "2.3.1-beta" becomes "2.3.1".
            jsonData.put("readyVersion", AppVersion.value.split("-").first())
            jsonData.put("operatingSystem", "android")

            // The endpoint name is appended directly to baseUrl, so baseUrl must end with the path
            // separator.
            HttpRequestTask(this, baseUrl, "validateReadyCode", headers, jsonData, listener).execute()
        } catch (e: JSONException) {
            Log.e("ReadIDConnection", "Invalid JSON in validateReadyCode")
        }
    }
}
