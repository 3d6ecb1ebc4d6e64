/*
 * Gson payload wrapper that nests the started-flow details under a "flow" JSON key.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FlowStartedData(
    @field:SerializedName("flow")
    val flow: FlowStartedDataFlow
)
