/*
 * Writes several request bodies as one multipart/mixed body, each part preceded by a boundary line
 * and its own headers, with a closing boundary at the end. The random UUID boundary is fixed per
 * instance, so headers() and writeTo() name the same boundary.
 */
package net.cytalix

import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.LinkedList
import java.util.UUID

@Suppress("unused")
class MultipartMimeRequest : RequestBody {

    private val boundary: String = UUID.randomUUID().toString()
    private val parts: MutableList<RequestBody> = LinkedList()

    fun addPart(part: RequestBody): MultipartMimeRequest {
        parts.add(part)
        return this
    }

    @Throws(IOException::class)
    override fun writeTo(outputStream: OutputStream) {
        val writer = OutputStreamWriter(outputStream)

        for (part in parts) {
            writePart(writer, outputStream, part)
        }

        // Closing delimiter: the boundary followed by "--". With no parts, this is all that gets
        // written.
        writer.write("\r\n")
        writer.write("--")
        writer.write(boundary)
        writer.write("--")
        writer.write("\r\n")
        writer.flush()
    }

    override fun headers(): Map<String, String> {
        return mapOf("Content-Type" to "multipart/mixed; boundary=${boundary}")
    }

    @Throws(IOException::class)
    private fun writePart(out: Writer, rawOut: OutputStream, part: RequestBody) {
        out.write("\r\n")
        out.write("--")
        out.write(boundary)
        out.write("\r\n")
        for ((key, value) in part.headers()) {
            out.write(key)
            out.write(": ")
            out.write(value)
            out.write("\r\n")
        }

        out.write("\r\n")
        // Flushing here sends the buffered header text out before the part body goes straight to
        // the raw stream.
        out.flush()
        part.writeTo(rawOut)
    }
}
