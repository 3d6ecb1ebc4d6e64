/*
 * Gson payload wrapper that nests the finished-flow details under a "flow" JSON key.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FlowFinishedData(
    @field:SerializedName("flow")
    val flow: FlowFinishedDataFlow
)
