package app.document

import app.document.JsonUtils.getDate
import java.util.Date
import org.json.JSONObject

/**
 * Reads the server's ISO 8601 dates ("2020-01-02T03:04:05.000Z" or without the fraction) from
 * JSON, as [JsonUtils.getDate] does.
 */
object DateParser {
    fun getDate(jsonObject: JSONObject, fieldName: String): Date? = jsonObject.getDate(fieldName)
}
