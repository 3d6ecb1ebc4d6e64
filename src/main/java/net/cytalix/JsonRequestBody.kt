/*
 * Writes any object as a JSON request body labelled application/json.
 */
package net.cytalix

import com.google.gson.Gson
import java.io.IOException
import java.io.OutputStream

class JsonRequestBody(private val any: Any) : RequestBody {
    @Throws(IOException::class)
    override fun writeTo(outputStream: OutputStream) {
        // Gson serializes the object at write time, and Kotlin's toByteArray encodes the text as
        // UTF-8.
        outputStream.write(Gson().toJson(any).toByteArray())
    }

    override fun headers(): Map<String, String> {
        return mapOf("Content-Type" to "application/json")
    }
}
