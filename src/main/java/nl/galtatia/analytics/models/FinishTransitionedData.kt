/*
 * Wraps the finish payload in a single JSON property named finish.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FinishTransitionedData(
    @SerializedName("finish")
    val finish: FinishTransitionedDataFinish
)
