/*
 * Holds the app, lib and device details that SessionReceivedEvent carries as its "data" payload.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionReceivedData(
    @SerializedName("app")
    val app: App,
    @SerializedName("lib")
    val lib: Lib,
    @SerializedName("device")
    val device: Device,
)
