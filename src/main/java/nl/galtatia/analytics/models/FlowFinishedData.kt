package nl.galtatia.analytics.models

import androidx.annotation.Keep

import serialization.FieldLabel

/**
 * Payload of a flow-finished event; wraps the flow object under the "flow" key.
 */
@Keep
data class FlowFinishedData(
    @field:FieldLabel("flow")
    val flow: FlowFinishedDataFlow
)
