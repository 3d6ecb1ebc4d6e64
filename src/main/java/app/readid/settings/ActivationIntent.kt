package app.readid.settings

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.connection.DocumentReader
import app.connection.ReadyCodeConnection
import app.listener.ResponseListener
import app.settings.ReadyJwt
import java.io.IOException
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * A session activated by a ready code (a JWT from a link, the install referrer or a QR code). The
 * code is validated once with the Ready backend the JWT names; its answer holds the session's
 * settings, the document server's access key and base URL, and optionally the app's language.
 * Handlers registered while the validation runs all receive its outcome, on the main thread, unless
 * the activity that made the session is destroyed first (left, or recreated from its saved state).
 */
class ActivationIntent(context: Context, val jwt: String?) {
    private val context: Context = context.applicationContext
    private val successHandlers = mutableListOf<SuccessHandler<SessionSettings>>()
    private val errorHandlers = mutableListOf<ErrorHandler>()
    private var running = false
    private var failure: Throwable? = null
    private var response: JSONObject? = null

    /** The validation under way: its request task holds the connection only weakly. */
    private var connection: ReadyCodeConnection? = null

    /** The making activity's end drops the handlers: they act on its screens and navigation. */
    private val owner = context as? LifecycleOwner
    private val ownerDestroyed = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) clearHandlers()
    }

    var settings: SessionSettings? = null
        private set

    /** The document server's access key for this session's reading flow. */
    val accessKey: String? get() = response?.optString("accessKey")?.ifEmpty { null }

    /** The document server's base URL for this session's reading flow. */
    val documentServerUrl: String? get() = response?.optString("documentServerUrl")?.ifEmpty { null }

    /** The face SDK's liveness server for this session's face step, where the settings name one. */
    val livenessUrl: String? get() = response?.optString("livenessUrl")?.ifEmpty { null }

    /** The language the session's settings name for the app, or null to keep the device's. */
    val language: String? get() = response?.takeUnless { it.isNull("language") }?.optString("language")?.ifEmpty { null }

    fun getSessionSettings(): SessionSettings? = settings

    /** Whether this session's code is being validated now (a scan screen shown again then scans no other code). */
    val validating: Boolean get() = running

    /** Whether the validation failed (the code refused, or the backend not reached). */
    val failed: Boolean get() = failure != null || failedBefore

    /** Failed in the activity this session's state was saved from, whose failure a new validation tells again. */
    private var failedBefore = false

    /** Validates the code (unless that is done or under way) and reports the outcome to the handlers. */
    fun validate(onSuccess: SuccessHandler<SessionSettings>, onError: ErrorHandler) {
        // An activity already destroyed (a referrer it asked for came after its recreation) has no screens to act on
        if (owner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) return
        successHandlers.add(onSuccess)
        errorHandlers.add(onError)
        owner?.lifecycle?.addObserver(ownerDestroyed)
        report()
    }

    /** As validate: a finished validation is reported at once, one under way reports when it ends. */
    fun observeStatus(onSuccess: SuccessHandler<SessionSettings>, onError: ErrorHandler) {
        validate(onSuccess, onError)
    }

    fun save(outState: Bundle) {
        outState.putString(KEY_JWT, jwt)
        outState.putString(KEY_RESPONSE, response?.toString())
        outState.putBoolean(KEY_FAILED, failed)
    }

    /** Forgets the validation, its settings and the handlers waiting on it. */
    fun clear() {
        response = null
        settings = null
        failure = null
        successHandlers.clear()
        errorHandlers.clear()
    }

    private fun report() {
        val settings = settings
        val failure = failure
        when {
            settings != null -> successHandlers.toList().also { clearHandlers() }.forEach { it.onSuccess(settings) }
            failure != null -> errorHandlers.toList().also { clearHandlers() }.forEach { it.onError(failure) }
            !running -> start()
        }
    }

    private fun clearHandlers() {
        successHandlers.clear()
        errorHandlers.clear()
    }

    private fun start() {
        failedBefore = false
        val readyJwt = try {
            ReadyJwt(jwt ?: throw MalformedJwt("No JWT"))
        } catch (e: IllegalArgumentException) {
            return fail(MalformedJwt(e.message))
        } catch (e: MalformedJwt) {
            return fail(e)
        }
        when {
            readyJwt.baseUrl == null || readyJwt.accountAccessId == null -> return fail(MalformedJwt("The JWT names no backend or account"))
            readyJwt.isExpired() -> return fail(Expired("The JWT has expired"))
        }
        running = true
        try {
            connection = ReadyCodeConnection(context, listener).apply { validateReadyCode(readyJwt) }
        } catch (e: CertificateException) {
            running = false
            fail(SSLException(e))
        }
    }

    private val listener = object : ResponseListener {
        override fun onSuccess(response: DocumentReader) {
            running = false
            connection = null
            try {
                val json = JSONObject(response.body ?: "")
                settings = SessionSettings(context, json)
                this@ActivationIntent.response = json
                report()
            } catch (e: JSONException) {
                fail(InvalidCode("Unreadable session settings: ${e.message}"))
            }
        }

        override fun onFailure(response: DocumentReader) {
            running = false
            connection = null
            fail(failureOf(response))
        }
    }

    private fun fail(throwable: Throwable) {
        Log.w(TAG, "Ready code validation failed: $throwable")
        failure = throwable
        report()
    }

    class Unreachable(message: String?, cause: Throwable? = null) : Exception(message, cause)
    class Unauthorized(message: String?) : Exception(message)
    class MalformedJwt(message: String?) : Exception(message)
    class InvalidCode(message: String?) : Exception(message)
    class Expired(message: String?) : Exception(message)
    class NotFound(message: String?) : Exception(message)
    class Network(message: String?, cause: Throwable? = null) : Exception(message, cause)

    companion object {
        private const val TAG = "ActivationIntent"
        private const val KEY_JWT = "activation_intent_jwt"
        private const val KEY_RESPONSE = "activation_intent_response"
        private const val KEY_FAILED = "activation_intent_failed"

        /** The session a bundle saved with save holds, validated again only if it was not yet (also where it failed). */
        fun getActivationIntent(context: Context, bundle: Bundle): ActivationIntent? {
            if (!bundle.containsKey(KEY_JWT)) return null
            return ActivationIntent(context, bundle.getString(KEY_JWT)).apply {
                bundle.getString(KEY_RESPONSE)?.let {
                    val json = JSONObject(it)
                    settings = SessionSettings(this.context, json)
                    response = json
                }
                // A refused code stays refused, so another link's code still replaces it
                failedBefore = bundle.getBoolean(KEY_FAILED)
            }
        }

        /**
         * What a failed exchange with the backend means: the TLS check, the network, a backend URL
         * or token the connection refuses (no URL, not HTTPS, control characters), or the backend's answer.
         */
        internal fun failureOf(response: DocumentReader): Throwable {
            val error = response.error
            val message = response.body ?: response.message
            return when {
                error != null && generateSequence<Throwable>(error) { it.cause }.any { it is SSLException } ->
                    generateSequence<Throwable>(error) { it.cause }.first { it is SSLException }
                error is ConnectException || error is UnknownHostException || error is SocketTimeoutException ->
                    Unreachable(error.message, error)
                error is IllegalArgumentException || error is MalformedURLException -> MalformedJwt(error.message)
                error is IOException || response.code == 0 -> Network(error?.message, error)
                response.code == 401 || response.code == 403 -> Unauthorized(message)
                response.code == 404 -> NotFound(message)
                response.code == 410 -> Expired(message)
                response.code in 400..499 -> InvalidCode(message)
                response.code >= 500 -> Unreachable(message)
                else -> Network(message, error)
            }
        }
    }
}
