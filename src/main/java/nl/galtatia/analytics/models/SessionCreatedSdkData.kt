/*
 * Bundles non-null App, Lib and Device values under the JSON keys app, lib and device.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionCreatedSdkData(
    @field:SerializedName("app") val app: App,
    @field:SerializedName("lib") val lib: Lib,
    @field:SerializedName("device") val device: Device
)
