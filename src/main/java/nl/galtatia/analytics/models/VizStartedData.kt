package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Wraps the payload under the serialized key "viz".
 */
@Keep
data class VizStartedData(
    @c_2("viz")
    val viz: VizStartedDataViz,
)
