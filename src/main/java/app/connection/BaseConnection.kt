/*
 * Sends HTTPS requests on an AsyncTask and passes the result to a ResponseListener when the
 * request finishes. A subclass calls initSsl first, which builds a TLS SSLContext with a pinning
 * trust manager and stores a TlsSocketFactory in the instance. When HttpRequestTask opens its
 * connection, it reads that factory through the companion getter. doInBackground runs
 * performRequest, which fills a DocumentReader with code, message, body or error and then
 * disconnects. onPostExecute hands that reader to deliverResponse, which calls either onFailure or
 * onSuccess.
 */
package app.connection

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import app.listener.ResponseListener
import com.pelmelin.ready.R
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

abstract class BaseConnection {

    /**
     * Stays null until initSsl succeeds, and is then shared by every request task built from this
     * instance.
     */
    private var sslSocketFactory: SSLSocketFactory? = null
    /**
     * Subclasses set this, and HttpRequestTask receives it as a constructor argument.
     */
    var listener: ResponseListener? = null

    /**
     * Initialize the SSL client context with the truststore.
     *
     * @param context Application Context
     */
    @Throws(CertificateException::class)
    fun initSsl(context: Context) {
        try {
            // Each entry of R.array.certificates is an SPKI pin the trust manager checks on
            // every connection made through this instance.
            val certificateStrings = context.resources.getStringArray(R.array.certificates)
            val trustManagers = arrayOf<TrustManager>(SpkiTrustManager(certificateStrings.toList()))

            val sslContext = createSslContext(trustManagers)
            // Assigned only after the context is both created and initialized, so an exception
            // thrown by createSslContext leaves the field unchanged.
            sslSocketFactory = TlsSocketFactory(sslContext)
        } catch (e:IOException){
            // On IOException sslSocketFactory stays null, so setup fails here with a
            // CertificateException.
            Log.e("BaseConnection", "Error initializing InputStream", e)
            throw CertificateException("Error initializing InputStream", e)
        }
    }

    @Throws(CertificateException::class)
    private fun createSslContext(trustManagers: Array<TrustManager>): SSLContext {
        val sslContext: SSLContext
        try {
            // A NoSuchAlgorithmException is rethrown as a CertificateException, so initSsl's
            // callers only have to handle the one checked type.
            sslContext = SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            Log.e("BaseConnection", "Error acquiring SSL context", e)
            throw CertificateException("Error acquiring SSL context", e)
        }

        initSslContext(trustManagers, sslContext)
        return sslContext
    }

    @Throws(CertificateException::class)
    private fun initSslContext(trustManagers: Array<TrustManager>, sslContext: SSLContext) {
        try {
            // Null key managers and a null SecureRandom make SSLContext fall back to the
            // provider's defaults, while the pinning trust managers replace the default trust
            // checks.
            sslContext.init(null, trustManagers, null)
        } catch (e: KeyManagementException) {
            Log.e("BaseConnection", "Error initializing SSL context", e)
            throw CertificateException("Error initializing SSL context", e)
        }
    }

    /**
     * HTTP request task for asynchronous network requests.
     */
    class HttpRequestTask(
        baseConnection: BaseConnection,
        private val baseUrl: String,
        private val method: String,
        private val headers: Map<String, String?>?,
        private val body: JSONObject?,
        listener: ResponseListener?,
    ) : AsyncTask<Void, Void, DocumentReader>() {

        /**
         * Weak references let the connection and the listener be collected while the request runs.
         * A missing connection makes openConnection return null, and a missing listener makes
         * deliverResponse skip the callback.
         */
        private val connectionRef: WeakReference<BaseConnection> = WeakReference(baseConnection)
        private val listenerRef: WeakReference<ResponseListener?> = WeakReference(listener)

        @Throws(IOException::class)
        private fun openConnection(
            url: String,
            headers: Map<String, String?>?,
            data: String?,
        ): HttpURLConnection? {
            val baseConnection = connectionRef.get()
            if (baseConnection == null) {
                // A collected BaseConnection yields null, which performRequest reports as code 0
                // with an error set.
                return null
            } else {
                var stream: OutputStream? = null
                try {
                    val url = URL(url)
                    val conn = url.openConnection()
                    if (conn is HttpsURLConnection) {
                        getSslSocketFactory(baseConnection)?.apply {
                            conn.sslSocketFactory = baseConnection.sslSocketFactory
                        }
                    } else {
                        throw IllegalArgumentException("Only HTTPS allowed")
                    }

                    headers?.forEach { (key, value) ->
                        conn.setRequestProperty(key, value)
                    }
                    conn.doInput = true
                    // A null body selects GET. Any non-null string, even "{}", selects POST and
                    // gets the connect and read timeouts, which GET requests do not get.
                    if (data == null) {
                        conn.requestMethod = "GET"
                    } else {
                        Log.d("BaseConnection", "Request data: $data")
                        conn.requestMethod = "POST"
                        conn.doOutput = true
                        conn.connectTimeout = 10000
                        conn.readTimeout = 30000
                        Log.v("BaseConnection", "Getting output stream")
                        // Fetching outputStream already connects the request, so for POST the body
                        // is written before connect() is called, and that later call has no
                        // further effect.
                        stream = BufferedOutputStream(conn.outputStream)
                        Log.v("BaseConnection", "Writing data to output stream")
                        val dataBytes = data.toByteArray(StandardCharsets.UTF_8)
                        stream.write(dataBytes)
                        Log.v("BaseConnection", "Flushing output stream")
                        stream.flush()
                    }
                    Log.v("BaseConnection", "Connecting")
                    conn.connect()
                    return conn
                } finally {
                    Log.v("BaseConnection", "Connect finished")
                    // This runs whether writing succeeded or threw. closeStream only logs close
                    // failures, so they cannot replace the original exception or the returned
                    // connection.
                    closeStream(stream)
                }
            }
        }

        private fun closeStream(stream: OutputStream?) {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    Log.w("BaseConnection", "Unable to close OutputStream: ", e)
                }
            }
        }

        private fun readResponse(connection: HttpURLConnection, response: DocumentReader) {
            try {
                // Only code 200 reads inputStream. Every other code, including 201 or 404, reads
                // errorStream, which can be null and then leaves body null.
                if (response.code == HttpURLConnection.HTTP_OK) {
                    Log.v("BaseConnection", "Reading incoming data stream")
                    response.body = readStream(connection.inputStream)
                } else {
                    Log.v("BaseConnection", "Reading incoming error stream")
                    response.body = readStream(connection.errorStream)
                }
            } catch (e: Exception) {
                Log.e("BaseConnection", e.toString())
                // The code and message set earlier are kept, and this error alone makes
                // deliverResponse report a failure.
                response.error = e
                return
            }
        }

        private fun readStream(stream: InputStream?): String? {
            return if (stream != null) {
                // The text is decoded with the platform's default charset and read fully into
                // memory.
                BufferedReader(InputStreamReader(stream)).readText()
            } else {
                null
            }
        }

        /**
         * Runs on the background thread. No separator is added between baseUrl and method, so a
         * base ending in "api/" plus "ping" gives "api/ping".
         */
        protected fun performRequest(vararg params: Void?): DocumentReader {
            val response = DocumentReader()

            var connection: HttpURLConnection? = null

            try {
                Log.d("BaseConnection", "Connecting to $baseUrl$method")
                connection = openConnection("$baseUrl$method", headers, body?.toString())

                if (connection != null) {
                    Log.v("BaseConnection", "Getting response code")
                    // Reading responseCode waits for the server's status line and can throw an
                    // IOException, which the catch below records.
                    response.code = connection.responseCode

                    Log.v("BaseConnection", "Response code ${response.code}")

                    response.message = connection.responseMessage
                    Log.v("BaseConnection", "Response message ${connection.responseMessage}")
                    readResponse(connection, response)
                } else {
                    Log.e("BaseConnection", "HttpsURLConnection is null")
                    response.code = 0
                    response.error = IllegalStateException("HttpsURLConnection is null")
                }
            } catch (e: java.io.IOException) {
                Log.e("BaseConnection", e.message ?: "", e)
                // Code 0 marks a transport failure, with the exception's message standing in for
                // the HTTP message.
                response.code = 0
                response.message = e.message
                response.error = e
            } catch (e: IllegalArgumentException) {
                // A URL that is not HTTPS, or a header value the connection refuses, fails the
                // request instead of the task's thread.
                response.error = e
            } finally {
                // Runs on every path, including exceptions thrown after the connection was opened.
                connection?.disconnect()
            }

            Log.v("BaseConnection", "Background connect done, returning response")
            return response
        }

        protected fun deliverResponse(response: DocumentReader) {
            super.onPostExecute(response)

            Log.d("BaseConnection", "Code: ${response.code}")
            Log.d("BaseConnection", "Body: ${response.body}")

            // Notify the listener with the response
            val listener = listenerRef.get()
            // A failure is any code of 300 or more, or any recorded error. For example, 204 with
            // no error succeeds, code 0 with an error fails, and a 200 whose body read threw also
            // fails.
            if (response.code >= HttpURLConnection.HTTP_MULT_CHOICE || response.error != null) {
                listener?.onFailure(response)
            } else {
                listener?.onSuccess(response)
            }
        }

        override fun doInBackground(vararg params: Void?): DocumentReader? {
            return performRequest(*params)
        }

        override fun onPostExecute(response: DocumentReader?) {
            // The non-null assertion holds because performRequest returns a DocumentReader on
            // every path.
            deliverResponse(response!!)
        }
    }

    companion object {
        fun getSslSocketFactory(connection: BaseConnection): SSLSocketFactory? {
            // Returns null before a successful initSsl.
            return connection.sslSocketFactory
        }
    }
}
