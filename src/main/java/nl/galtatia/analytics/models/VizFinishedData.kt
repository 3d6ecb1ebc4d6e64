package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Wraps the page results under the single "viz" key of the event payload.
 */
@Keep
data class VizFinishedData(
    @FieldLabel("viz")
    val viz: VizFinishedDataViz,
)
