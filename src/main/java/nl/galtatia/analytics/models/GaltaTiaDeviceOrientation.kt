package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Keeps physical and screen orientation apart; both are required, neither has a default.
 */
@Keep
public data class GaltaTiaDeviceOrientation(
    @field:FieldLabel("physical")
    public val physical: DeviceOrientation,
    @field:FieldLabel("screen")
    public val screen: DeviceOrientation,
)
