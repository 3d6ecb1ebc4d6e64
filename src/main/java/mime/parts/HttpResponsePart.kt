package mime.parts

import app.io.util.LimitedInputStream
import app.io.util.asLineReader
import java.io.InputStream

class HttpResponsePart(headers: Map<String, List<String>>, inputStream: InputStream) : MimePart(headers) {

    /**
     * Gets the status message returned by the HTTP status line. null if the
     * status line carries no message
     */
    var statusMessage: String? = null
        private set

    /**
     * Gets the status code returned by the HTTP status line. Construction throws an
     * [IllegalArgumentException] if the embedded HTTP status line is invalid
     */
    val statusCode: Int

    /**
     * Gets the embedded part. Null if there is no embedded MIME part
     */
    var embeddedPart: MimePart? = null
        private set

    /**
     * Status line, headers and body are read in stream order, so the order of these steps is
     * fixed.
     */
    init {
        // read the embedded status line
        this.statusCode = parseStatusLine(inputStream)

        // read the embedded headers
        val embeddedHeaders = parseHeaders(inputStream)
        val contentLength = parseContentLength(embeddedHeaders)
        // With no positive Content-Length, no embedded part is read and the body is left
        // unconsumed.
        if (contentLength > 0L) {
            embeddedPart = MimePart.createPart(
                embeddedHeaders,
                LimitedInputStream(
                    inputStream,
                    contentLength
                )
            )
        }
    }

    private fun buildStatusMessage(statusLineSplit: List<String>): String? {
        if (statusLineSplit.size < 3) {
            return null
        }

        // Words after the code are rejoined with single spaces, e.g. "HTTP/1.1 404 Not Found"
        // gives "Not Found".
        return when (statusLineSplit.size) {
            3 -> statusLineSplit[2]
            else -> {
                val builder = StringBuilder()
                for (i in 2 until statusLineSplit.size - 1) {
                    builder.append(statusLineSplit[i]).append(" ")
                }
                builder.append(statusLineSplit[statusLineSplit.size - 1])
                builder.toString()
            }
        }
    }

    private fun parseStatusLine(inputStream: InputStream): Int {
        // This reader is separate from the one in parseHeaders, so asLineReader must not buffer
        // beyond each line or headers would be lost.
        val reader = inputStream.asLineReader()
        val statusLine = reader.readLine()
        // Only HTTP/1.1 status lines are accepted; a missing line also throws.
        if (statusLine?.startsWith("HTTP/1.1") != true) {
            throw IllegalArgumentException("Embedded HTTP response invalid")
        }
        val statusLineSplit = statusLine.split(" ")
        if (statusLineSplit.size < 2) {
            throw IllegalArgumentException("Embedded HTTP response invalid")
        }
        // A non-numeric code throws NumberFormatException rather than IllegalArgumentException.
        val statusCode = statusLineSplit[1].toInt()
        this.statusMessage = buildStatusMessage(statusLineSplit)
        return statusCode
    }

}
