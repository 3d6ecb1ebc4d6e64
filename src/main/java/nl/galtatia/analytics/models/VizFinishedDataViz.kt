/*
 * Groups optional back and front GaltaTia values with an optional GaltaTiaCustom value, each
 * serialized under its own key.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VizFinishedDataViz(
    @SerializedName("back")
    val back: GaltaTia? = null,
    @SerializedName("front")
    val front: GaltaTia? = null,
    @SerializedName("custom")
    val custom: GaltaTiaCustom? = null,
)
