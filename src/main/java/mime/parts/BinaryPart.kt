/*
 * Holds a MIME part body as raw bytes, read fully at construction.
 */
package mime.parts

import java.io.InputStream

class BinaryPart(headers: Map<String, List<String>>,  inputStream: InputStream) : MimePart(headers) {
    val content: ByteArray = inputStream.readBytes()
}
