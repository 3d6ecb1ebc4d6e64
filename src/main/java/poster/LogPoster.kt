/*
 * Sends one log message per call as a blocking HTTP POST on the caller's thread, reading the
 * enabled flag and URL afresh each time.
 */
package poster

import android.util.Log
import net.cytalix.LogMessageBody
import nl.galtatia.logging.android.LoggerConfiguration
import nl.galtatia.logging.data.LogMessage
import java.io.BufferedOutputStream
import java.net.HttpURLConnection

/**
 * Posts a [LogMessage] as JSON to the logging acceptor at [LoggerConfiguration.url], only while
 * [LoggerConfiguration.isEnabled]. Failures are logged, never thrown.
 */
class LogPoster {

    fun post(logMessage: LogMessage) {
        if (!LoggerConfiguration.isEnabled) {
            return
        }
        val url = LoggerConfiguration.url ?: return
        try {
            val body = LogMessageBody(logMessage)
            val connection = url.openConnection() as HttpURLConnection
            try {
                // Connecting waits at most 10 s and each read at most 30 s; a timeout throws into
                // the outer catch.
                connection.connectTimeout = 10000
                connection.readTimeout = 30000
                connection.requestMethod = "POST"
                connection.doOutput = true
                for ((key, value) in body.headers()) {
                    connection.setRequestProperty(key, value)
                }
                BufferedOutputStream(connection.outputStream).use { output -> body.writeTo(output) }
                // Reading the code waits for the server's answer; any status other than 200 or 201
                // is logged as a warning, not thrown.
                val status = connection.responseCode
                if (status != 200 && status != 201) {
                    Log.w(TAG, "Posting the LogMessage failed: $status ${connection.responseMessage}")
                }
            } finally {
                // Runs on success and on failure, releasing the connection before an exception
                // reaches the outer catch.
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Posting the LogMessage failed: " + e.message)
        }
    }

    companion object {
        private const val TAG = "LogPoster"
    }
}
