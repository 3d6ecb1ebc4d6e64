/*
 * Wraps the viz payload under a single "viz" key for Gson serialization.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VizStartedData(
    @SerializedName("viz")
    val viz: VizStartedDataViz,
)
