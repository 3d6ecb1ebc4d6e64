package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Payload of a session-received event, grouping the app, library and device details.
 */
@Keep
data class SessionReceivedData(
    @FieldLabel("app")
    val app: App,
    @FieldLabel("lib")
    val lib: Lib,
    @FieldLabel("device")
    val device: Device,
)
