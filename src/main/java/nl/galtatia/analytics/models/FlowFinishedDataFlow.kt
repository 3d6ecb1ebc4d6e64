/*
 * Describes how a flow ended, for JSON serialization through Gson: an optional instance identifier
 * and a required status. The status comes from a fixed set of outcomes, from success to timeouts
 * and to permission, document, NFC and network failures.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.UUID

/**
 * Omitting instanceId leaves it null. Gson then drops the key when writing, unless serializeNulls
 * is enabled.
 */
@Keep
data class FlowFinishedDataFlow(
    @field:SerializedName("instanceId")
    val instanceId: UUID? = null,
    @field:SerializedName("status")
    val status: Status,
) {
    @Keep
    enum class Status(val value: String) {
        @SerializedName("SUCCESS")
        SUCCESS("SUCCESS"),

        @SerializedName("BACKGROUND_TIMEOUT")
        BACKGROUND_TIMEOUT("BACKGROUND_TIMEOUT"),

        @SerializedName("SESSION_EXPIRED")
        SESSION_EXPIRED("SESSION_EXPIRED"),

        @SerializedName("AUTHORISATION_ERROR")
        AUTHORISATION_ERROR("AUTHORISATION_ERROR"),

        @SerializedName("SERVER_SESSION_ERROR")
        SERVER_SESSION_ERROR("SERVER_SESSION_ERROR"),

        @SerializedName("SSL_ERROR")
        SSL_ERROR("SSL_ERROR"),

        @SerializedName("NFC_ACCESS_CONTROL_ERROR")
        NFC_ACCESS_CONTROL_ERROR("NFC_ACCESS_CONTROL_ERROR"),

        @SerializedName("CONNECTION_ERROR")
        CONNECTION_ERROR("CONNECTION_ERROR"),

        @SerializedName("NFC_ERROR")
        NFC_ERROR("NFC_ERROR"),

        @SerializedName("USER_CANCELLED")
        USER_CANCELLED("USER_CANCELLED"),

        @SerializedName("CAMERA_PERMISSION_DENIED")
        CAMERA_PERMISSION_DENIED("CAMERA_PERMISSION_DENIED"),

        @SerializedName("NO_CHIP")
        NO_CHIP("NO_CHIP"),

        @SerializedName("UNSUPPORTED_DOCUMENT")
        UNSUPPORTED_DOCUMENT("UNSUPPORTED_DOCUMENT"),

        @SerializedName("WRONG_DOCUMENT_TYPE")
        WRONG_DOCUMENT_TYPE("WRONG_DOCUMENT_TYPE"),

        @SerializedName("TOO_MANY_REQUESTS")
        TOO_MANY_REQUESTS("TOO_MANY_REQUESTS"),

        @SerializedName("VIZ_CAPTURE_TIMEOUT")
        VIZ_CAPTURE_TIMEOUT("VIZ_CAPTURE_TIMEOUT")
    }

}
