/*
 * Holds required physical and screen orientations, both DeviceOrientation, as a Gson-mapped pair.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public data class GaltaTiaDeviceOrientation(
    @field:SerializedName("physical")
    public val physical: DeviceOrientation,
    @field:SerializedName("screen")
    public val screen: DeviceOrientation,
)
