/*
 * Holds compile, min and target numbers, each nullable and null unless passed when constructed.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BuildVersion(
    @SerializedName("compile") val compile: Int? = null,
    @SerializedName("min") val min: Int? = null,
    @SerializedName("target") val target: Int? = null
)
