package nl.galtatia.analytics.models

import androidx.annotation.Keep

import serialization.FieldLabel

import java.util.UUID

/**
 * Outcome of one flow run. instanceId is optional, so a finished event can be built without the id
 * of the matching start.
 */
@Keep
data class FlowFinishedDataFlow(
    @field:FieldLabel("instanceId")
    val instanceId: UUID? = null,
    @field:FieldLabel("status")
    val status: Status,
) {
    /**
     * Each constant carries its wire string twice, in the label and in value; both must match the
     * constant name, or renaming a constant changes what gets sent.
     */
    @Keep
    enum class Status(val value: String) {
        /**
         * A renamed or removed label is a change to the sent data, so keep existing strings as
         * they are and only add new ones.
         */
        @FieldLabel("SUCCESS")
        SUCCESS("SUCCESS"),

        @FieldLabel("BACKGROUND_TIMEOUT")
        BACKGROUND_TIMEOUT("BACKGROUND_TIMEOUT"),

        @FieldLabel("SESSION_EXPIRED")
        SESSION_EXPIRED("SESSION_EXPIRED"),

        @FieldLabel("AUTHORISATION_ERROR")
        AUTHORISATION_ERROR("AUTHORISATION_ERROR"),

        @FieldLabel("SERVER_SESSION_ERROR")
        SERVER_SESSION_ERROR("SERVER_SESSION_ERROR"),

        @FieldLabel("SSL_ERROR")
        SSL_ERROR("SSL_ERROR"),

        @FieldLabel("NFC_ACCESS_CONTROL_ERROR")
        NFC_ACCESS_CONTROL_ERROR("NFC_ACCESS_CONTROL_ERROR"),

        @FieldLabel("CONNECTION_ERROR")
        CONNECTION_ERROR("CONNECTION_ERROR"),

        @FieldLabel("NFC_ERROR")
        NFC_ERROR("NFC_ERROR"),

        @FieldLabel("USER_CANCELLED")
        USER_CANCELLED("USER_CANCELLED"),

        @FieldLabel("CAMERA_PERMISSION_DENIED")
        CAMERA_PERMISSION_DENIED("CAMERA_PERMISSION_DENIED"),

        @FieldLabel("NO_CHIP")
        NO_CHIP("NO_CHIP"),

        @FieldLabel("UNSUPPORTED_DOCUMENT")
        UNSUPPORTED_DOCUMENT("UNSUPPORTED_DOCUMENT"),

        @FieldLabel("WRONG_DOCUMENT_TYPE")
        WRONG_DOCUMENT_TYPE("WRONG_DOCUMENT_TYPE"),

        @FieldLabel("TOO_MANY_REQUESTS")
        TOO_MANY_REQUESTS("TOO_MANY_REQUESTS"),

        @FieldLabel("VIZ_CAPTURE_TIMEOUT")
        VIZ_CAPTURE_TIMEOUT("VIZ_CAPTURE_TIMEOUT")
    }

}
