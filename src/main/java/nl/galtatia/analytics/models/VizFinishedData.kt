/*
 * Wraps one required VizFinishedDataViz, serialized under the key viz.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VizFinishedData(
    @SerializedName("viz")
    val viz: VizFinishedDataViz,
)
