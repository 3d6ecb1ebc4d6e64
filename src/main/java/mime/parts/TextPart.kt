/*
 * Holds a MIME part body as text, decoding the whole stream as UTF-8.
 */
package mime.parts

import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

class TextPart(headers: Map<String, List<String>>, inputStream: InputStream) : MimePart(headers) {
    val text : String

    init {
        // Any charset parameter in the header is not consulted.
        val inputStreamReader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
        this.text = inputStreamReader.buffered().readText()
    }
}
