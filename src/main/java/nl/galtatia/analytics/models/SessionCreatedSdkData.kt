package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Groups the app, library and device descriptions attached to session creation. All three are
 * required.
 */
@Keep
data class SessionCreatedSdkData(
    @field:c_2("app") val app: App,
    @field:c_2("lib") val lib: Lib,
    @field:c_2("device") val device: Device
)
