package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Wraps the finish object so it serializes nested under "finish".
 */
@Keep
data class FinishTransitionedData(
    @FieldLabel("finish")
    val finish: FinishTransitionedDataFinish
)
