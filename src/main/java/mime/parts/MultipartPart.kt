/*
 * Splits a multipart/mixed body into child parts, kept in stream order. The constructor takes the
 * boundary from the Content-Type parameters. It then skips to each delimiter line, reads that
 * child's headers, and builds the child through createPart on a stream bounded by its
 * Content-Length or by the boundary. Parsing stops at the closing delimiter, and nested multipart
 * children recurse.
 */
package mime.parts

import app.io.util.BoundaryInputStream
import app.io.util.LimitedInputStream
import app.io.util.asLineReader
import java.io.InputStream
import java.util.LinkedList

class MultipartPart(
    headers: Map<String, List<String>>,
    inputStream: InputStream
) : MimePart(headers) {
    val parts: MutableList<MimePart> = LinkedList()

    /**
     * Discards lines until one matches a delimiter exactly. Returns true for "--boundary--" and
     * false for "--boundary", and throws if the stream ends first.
     */
    private fun seekBoundary(inputStream: InputStream, boundary: String) : Boolean {
        val validBoundary = "--$boundary"
        val validEnd = validBoundary + "--"

        val lineReader = inputStream.asLineReader()
        while (true) {
            val line = lineReader.readLine()
               ?: throw IllegalArgumentException(
                   "Malformed MIME content while searching for boundary"
                )
            if (line == validBoundary) {
                return false
            }
            if (line == validEnd) {
                return true
            }
        }
    }

    private fun parseBoundary() : String {
        if (contentType?.startsWith("multipart/mixed") != true) {
            throw IllegalArgumentException("Not a multipart/mixed MIME part")
        }

        // For multipart/mixed; boundary="abc" the pieces split on semicolons are scanned, and abc
        // is returned.
        val contentTypeHeader = readContentType(headers, withParameters = true)
        contentTypeHeader?.split(";")?.forEach { contentTypeValue ->
            val trimmedContentTypeValue = contentTypeValue.trim { it <= ' ' }
            // Only the first parameter beginning with "boundary" and containing "=" is used; the
            // value follows the first "=" and surrounding quotes are removed.
            if (trimmedContentTypeValue.startsWith("boundary")) {
                val split = trimmedContentTypeValue.split("=", limit = 2)
                if (split.size == 2) {
                    return split[1].trim { it <= ' ' }.removeSurrounding("\"")
                }
            }
        }

        throw IllegalArgumentException(
            "Unable to parse boundary from header: $contentTypeHeader"
        )
    }

    init {
        val boundary = parseBoundary()
        while (true) {
            if (seekBoundary(inputStream, boundary)) {
                break
            }
            val headers = parseHeaders(inputStream)
            val contentLength = parseContentLength(headers)
            // Without a Content-Length the child is bounded by the boundary; a length of 0 comes
            // back from createPart as an EmptyPart.
            val partStream = if (contentLength == -1L)
                BoundaryInputStream(inputStream, boundary)
            else
                LimitedInputStream(inputStream, contentLength)

            val part = createPart(headers, partStream)
            parts.add(part)
        }
    }
}
