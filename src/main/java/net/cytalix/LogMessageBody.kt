/*
 * Sends one log message as a JSON list holding a single envelope, with byte arrays written as
 * Base64 text. The envelope is built once at construction, so every later write reuses the same
 * timestamp.
 */
package net.cytalix

import android.util.Base64
import app.request.model.MessageEnvelope
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Type
import nl.galtatia.logging.data.LogMessage

class LogMessageBody(logMessage: LogMessage) : RequestBody {

    /**
     * The envelope gets the message identifier as text, the fixed values "1" and "LogMessage", and
     * the current time in milliseconds.
     */
    private val messages = listOf(
        MessageEnvelope(
            logMessage.identifier.toString(),
            "1",
            System.currentTimeMillis(),
            "LogMessage",
            logMessage)
    )

    private fun createGson(): Gson {
        // The adapter registered for ByteArray replaces Gson's default of writing byte arrays as
        // JSON arrays of numbers.
        return GsonBuilder().registerTypeAdapter(ByteArray::class.java, Base64ByteArrayAdapter()).create()
    }

    @Throws(IOException::class)
    override fun writeTo(outputStream: OutputStream) {
        outputStream.write(createGson().toJson(messages).toByteArray())
    }

    override fun headers(): Map<String, String> {
        return mapOf("Content-Type" to "application/json")
    }

    companion object

    private class Base64ByteArrayAdapter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray?> {
        override fun serialize(src: ByteArray, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            // NO_WRAP keeps the Base64 text on one line, and deserialize decodes with the same
            // flag.
            return JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP))
        }

        override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): ByteArray {
            return Base64.decode(json.asString, Base64.NO_WRAP)
        }
    }
}
