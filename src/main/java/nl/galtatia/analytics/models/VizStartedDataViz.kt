/*
 * Holds the viz payload fields that Gson serializes under the annotated keys. Only the compute
 * framework list may be left out, and it defaults to null when built in Kotlin.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VizStartedDataViz(
    @SerializedName("computeFrameworksSupported")
    val computeFrameworksSupported: List<ComputeFramework>? = null,
    @SerializedName("libVersion")
    val libVersion: String,
    @SerializedName("captureRequest")
    val captureRequest: GaltaTiaRequest,
    @SerializedName("startupCount")
    val startupCount: Int
)
