/*
 * Maps a JSON object holding an optional rawData string and a required supportedPaceAlgorithms
 * list of strings.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IcaoDocumentDG14 (

    @SerializedName("rawData")
    val rawData: kotlin.String? = null,

    @SerializedName("supportedPaceAlgorithms")
    val supportedPaceAlgorithms: kotlin.collections.List<kotlin.String>

)
