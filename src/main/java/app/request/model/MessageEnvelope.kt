/*
 * A generic wrapper that Gson serializes with an identifier, version, timestamp and name, and
 * nests the typed payload under "payload".
 */
package app.request.model

import com.google.gson.annotations.SerializedName

class MessageEnvelope<T>(
    @SerializedName("identifier") val identifier: String,
    @SerializedName("version") val version: String,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("name") val name: String,
    @SerializedName("payload") val payload: T
)
