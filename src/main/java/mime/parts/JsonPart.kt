/*
 * Parses an entire MIME part body, decoded as UTF-8, into a single JSON object at construction.
 */
package mime.parts

import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import org.json.JSONObject

class JsonPart(headers: Map<String, List<String>>, inputStream: InputStream) : MimePart(headers) {
    val json: JSONObject

    init {
        val inputStreamReader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
        val jsonText = inputStreamReader.buffered().readText()
        // Text that is not a JSON object makes JSONObject throw JSONException, which createPart
        // rewraps as an IOException.
        this.json = JSONObject(jsonText)
    }
}
