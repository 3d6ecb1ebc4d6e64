package net.cytalix

import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter

/**
 * One operation of an OData `$batch`: an application/http part holding the request line
 * ("POST newSession HTTP/1.1"), the body's headers, a blank line and the body.
 */
class MimeRequestPart(
    private val method: String,
    private val path: String,
    private val body: RequestBody
) : RequestBody {

    @Throws(IOException::class)
    override fun writeTo(outputStream: OutputStream) {
        val writer = OutputStreamWriter(outputStream)
        writer.write("$method $path HTTP/1.1\r\n")
        for ((key, value) in body.headers()) {
            writer.write("$key: $value\r\n")
        }
        writer.write("\r\n")
        writer.flush()
        body.writeTo(outputStream)
    }

    override fun headers(): Map<String, String> {
        return mapOf("Content-Type" to "application/http", "Content-Transfer-Encoding" to "binary")
    }
}
