package nl.galtatia.analytics.models

import androidx.annotation.Keep

import serialization.FieldLabel

/**
 * Payload of a flow-started event; wraps the flow object under the "flow" key.
 */
@Keep
data class FlowStartedData(
    @field:FieldLabel("flow")
    val flow: FlowStartedDataFlow
)
