package nl.galtatia.logging.android

import android.util.Log
import androidx.annotation.Keep
import java.net.MalformedURLException
import java.net.URL

/**
 * Configuration used by the [nl.galtatia.logging.android.RemoteLogger].
 */
@Keep
object LoggerConfiguration {
    /**
     * Is logging enabled?
     *
     * @return `true` if logging is enabled.
     * @see .setEnabled
     */
    @Keep
    var isEnabled = false
        set(value) {
            // Plain stored flag; the setter adds no checks or side effects.
            field = value
        }

    /**
     * Getter for log acceptor API URL
     *
     * @return URL that is used to send the [nl.galtatia.logging.data.LogMessage].
     * @see .setUrl
     */
    var url: URL? = null
        /**
         * Only settable through setUrl, so a stored URL is always an https URL.
         */
        private set

    /**
     * Sets the log acceptor API URL.
     *
     * @param url the logging acceptor API URL (protocol https)
     * @throws MalformedURLException on invalid URL.
     */
    @kotlin.jvm.Throws(MalformedURLException::class)
    fun setUrl(url: String?) {
        // Null and empty are rejected before parsing so they report one clear message instead of a
        // parser error.
        if (url == null || url.isEmpty()) {
            throw MalformedURLException("url is null or empty")
        }
        val url1 = URL(url)
        // The protocol comparison is case-sensitive against what URL reports; any protocol other
        // than https is rejected and the previous URL is kept.
        if ("https" == url1.protocol) {
            LoggerConfiguration.url = url1
        } else {
            throw MalformedURLException("Unsupported protocol: " + url1.protocol)
        }
    }

    /**
     * A default endpoint is set at first use; if it fails to parse, url stays null and only a
     * warning is logged.
     */
    init {
        try {
            setUrl("https://logging-acceptor.example")
        } catch (e: MalformedURLException) {
            Log.w("LoggerConfiguration", "LoggerConfiguration: " + e.message)
        }
    }
}
