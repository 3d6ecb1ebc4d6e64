/*
 * Builds and sends one HTTPS request to the connector API, configured from a
 * ConnectorConfiguration and an optional body. The constructor opens the connection and sets the
 * method, timeouts, authentication, Accept and version headers, and body headers. Before
 * executeAsync runs RequestTask on a shared cached thread pool, addHeader and setTimeouts can
 * still adjust the request. RequestTask writes the body, checks the status and turns a 200 or 201
 * response into a MimePart, throwing HttpException otherwise. The companion holds the socket
 * factory that each new request copies, so pinCertificates or configurePinning must run before
 * constructing requests that should be pinned.
 */
package net.jalvovia

import android.util.Base64
import android.util.Log
import app.connection.TlsSocketFactory
import app.connection.SpkiTrustManager
import app.io.util.CallbackFutureTask
import security.cert.publicKeyHash
import net.cytalix.RequestBody
import mime.parts.MimePart
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class HttpRequest @Throws(IOException::class) constructor(
    requestURL: URL,
    config: ConnectorConfiguration,
    private val extras: RequestBody? = null,
    acceptHeader: Array<String>? = null
    ) {

    /**
     * Set up once in init and then used by RequestTask; of the constructor parameters only extras
     * is kept besides it.
     */
    private val connection: HttpURLConnection

    init {
        val connection = requestURL.openConnection()
        if (connection !is HttpsURLConnection) {
            throw IllegalArgumentException("Only HTTPS allowed")
        }

        // The companion's factory is read at construction time, so a later configurePinning or
        // initDefaultSocketFactory call only affects requests created afterwards.
        connection.sslSocketFactory = sslSocketFactory
        this.connection = connection
        // Defaults of 10 s to connect and 30 s per read, in milliseconds; setTimeouts can replace
        // them before execution.
        connection.connectTimeout = 10000
        connection.readTimeout = 30000
        // Having a body is what makes this a POST; without one the request is a GET.
        if (extras != null) {
            connection.requestMethod = "POST"
        } else {
            connection.requestMethod = "GET"
        }

        //set additional headers
        config.getCustomHeaders().forEach { (key, value) ->
            connection.setRequestProperty(key, value)
        }

        // Custom headers are already set, so an auth header with the same name replaces the custom
        // value. Any auth method not listed here makes construction fail with IOException.
        when (config.getAuthMethod()) {
            ConnectorConfiguration.AuthMethod.READY_TOKEN -> {
                connection.setRequestProperty("Galtatia-SaaS-Authorization", config.readyToken)
            }
            ConnectorConfiguration.AuthMethod.ACCESSKEY -> {
                connection.setRequestProperty("X-Galtatia-Authorization", config.accessKey)
            }
            ConnectorConfiguration.AuthMethod.BASIC -> {
                val authRaw = config.basicAuthCredentials
                // The first two entries are joined as user:password; for example ["u","p"] gives
                // "u:p", which Base64 encodes to "dTpw". NO_WRAP keeps a line break out of the
                // header value. Fewer than two entries throws an index exception.
                val headerValue = (authRaw[0] + ":" + authRaw[1]).toByteArray()
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(headerValue, Base64.NO_WRAP))
            }
            ConnectorConfiguration.AuthMethod.OAUTH -> {
                val token: String? = config.oAuthToken
                // The token must be non-null; a null token throws NullPointerException here and
                // aborts construction.
                connection.setRequestProperty("Authorization", bearerHeader(token!!))
            }
            else -> throw IOException("Unknown authorization method!")
        }

        // With no Accept list the request asks for JSON; otherwise the types are comma-joined,
        // e.g. ["a/b","c/d"] gives "a/b, c/d".
        if (acceptHeader == null) {
            connection.setRequestProperty("Accept", "application/json")
        } else {
            connection.setRequestProperty("Accept", acceptHeader.joinToString(", "))
        }

        connection.setRequestProperty("OData-Version", "4.0")
        connection.setRequestProperty("Connector-api-version", "2")
        // Body headers are set last, so they override any earlier header with the same name,
        // including Accept or the auth header.
        if (extras != null) {
            for ((key, value) in extras.headers()) {
                connection.setRequestProperty(key, value)
            }
        }
    }

    /**
     * Unlike setRequestProperty, this adds a value beside any existing one for the key; it only
     * has effect if called before the task connects.
     */
    fun addHeader(key: String, value: String) {
        connection.addRequestProperty(key, value)
    }

    fun bearerHeader(token: String): String {
        return "Bearer $token"
    }

    /**
     * Returns at once; the task runs on the shared executor, and its MimePart or exception is
     * delivered through the returned CallbackFutureTask.
     */
    fun executeAsync(): CallbackFutureTask<MimePart> {
        val task = CallbackFutureTask(RequestTask())
        executor.execute(task)
        return task
    }

    /**
     * Values are in milliseconds and replace the 10 s and 30 s defaults; they only take effect if
     * set before the task connects.
     */
    fun setTimeouts(connectTimeout: Int, readTimeout: Int) {
        connection.connectTimeout = connectTimeout
        connection.readTimeout = readTimeout
    }

    /**
     * Inner class so it can use the outer connection and extras.
     */
    private inner class RequestTask : Callable<MimePart> {
        @Throws(IOException::class)
        override fun call(): MimePart {
            return try {
                val timestamp = System.currentTimeMillis()
                if (extras != null) {
                    // doOutput must be set before outputStream is requested; the use block closes
                    // the stream, so the body is sent before responseCode is read.
                    connection.doOutput = true
                    BufferedOutputStream(connection.outputStream).use { output -> extras.writeTo(output) }
                }
                // Reading responseCode connects if needed and blocks until the status line
                // arrives, bounded by the timeouts.
                val status = connection.responseCode
                // Only 200 and 201 count as success; any other code, e.g. 204 or 404, becomes an
                // HttpException carrying the server's reason phrase.
                if (status == 200 || status == 201) {
                    val headers = connection.headerFields
                    val inputStream: InputStream = BufferedInputStream(connection.inputStream)
                    val part = MimePart.FACTORY.createPart(headers, inputStream)
                    part
                } else {
                    throw HttpException(status, connection.responseMessage)
                }
            } finally {
                // Runs on success and on failure alike, releasing the connection.
                connection.disconnect()
            }
        }
    }

    companion object {
        /**
         * Shared by all later requests. It is replaced by configurePinning or
         * initDefaultSocketFactory, and stays null if TLS setup fails in init.
         */
        private var sslSocketFactory: SSLSocketFactory? = null
        private val executor: ExecutorService

        init {
            try {
                // Null key managers, trust managers and random source select the platform
                // defaults, giving default certificate validation without pinning.
                sslSocketFactory = TlsSocketFactory(SSLContext.getInstance("TLS").apply { init(null, null, null) })
            } catch (e: KeyManagementException) {
                Log.e("HttpRequest", "Exception setting up TLS socket factory", e)
            } catch (e: NoSuchAlgorithmException) {
                Log.e("HttpRequest", "Exception setting up TLS socket factory", e)
            }
            // A cached pool creates threads as needed and reuses idle ones, so concurrent requests
            // do not wait for each other.
            executor = Executors.newCachedThreadPool()
            // Installs a process-wide cookie store, so cookies set by responses are sent with
            // later HttpURLConnection requests.
            CookieHandler.setDefault(CookieManager())
        }
        /**
         * Restores platform default trust, undoing pinning for requests created afterwards.
         */
        fun initDefaultSocketFactory() {
            try {
                sslSocketFactory = TlsSocketFactory(SSLContext.getInstance("TLS").apply { init(null, null, null) })
            } catch (e: KeyManagementException) {
                Log.e("HttpRequest", "Exception setting up TLS socket factory", e)
            } catch (e: NoSuchAlgorithmException) {
                Log.e("HttpRequest", "Exception setting up TLS socket factory", e)
            }
        }

        @Throws(CertificateException::class)
        fun pinCertificates(certificatesInput: InputStream) {
            // Reads every certificate in the stream, e.g. each one in a multi-certificate bundle,
            // and pins each one's publicKeyHash.
            val factory = CertificateFactory.getInstance("X.509")
            val certificates: Collection<Certificate> = factory.generateCertificates(certificatesInput)
            val pins: MutableList<String> = mutableListOf()
            for (certificate in certificates) {
                pins.add(certificate.publicKeyHash())
            }
            // Pins are compared as strings, so pins passed directly to configurePinning must use
            // the same publicKeyHash format.
            configurePinning(pins)
        }

        @Throws(CertificateException::class)
        fun configurePinning(pins: List<String>) {
            // This is the only trust manager installed, so server trust rests on its checks alone.
            val trustManagers: Array<TrustManager> = arrayOf(SpkiTrustManager(pins))
            var sslContext: SSLContext?
            try {
                sslContext = SSLContext.getInstance("TLS")
            } catch (e: NoSuchAlgorithmException) {
                Log.e("HttpRequest", "Error acquiring SSL context", e)
                // Setup failures are rethrown as CertificateException, leaving the previous socket
                // factory in place.
                throw CertificateException("Error acquiring SSL context", e)
            }
            try {
                sslContext!!.init(null, trustManagers, null)
            } catch (e: KeyManagementException) {
                Log.e("HttpRequest", "Error initializing SSL context", e)
                throw CertificateException("Error initializing SSL context", e)
            }
            sslSocketFactory = TlsSocketFactory(sslContext)
        }
    }
}
