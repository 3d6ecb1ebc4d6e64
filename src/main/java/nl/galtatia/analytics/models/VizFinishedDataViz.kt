package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Front, back and custom captures are all optional, so a flow may report any subset.
 */
@Keep
data class VizFinishedDataViz(
    @FieldLabel("back")
    val back: GaltaTia? = null,
    @FieldLabel("front")
    val front: GaltaTia? = null,
    @FieldLabel("custom")
    val custom: GaltaTiaCustom? = null,
)
