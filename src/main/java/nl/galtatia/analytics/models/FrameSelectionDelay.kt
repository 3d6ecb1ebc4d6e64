/*
 * Holds three optional frame counts and a best-frame time, each serialized by Gson under a fixed
 * name and defaulting to null when unset.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FrameSelectionDelay(
    @field:SerializedName("acceptableFrameCount") val acceptableFrameCount: Int? = null,
    @field:SerializedName("bestFrameTime") val bestFrameTime: Int? = null,
    @field:SerializedName("betterFrameCount") val betterFrameCount: Int? = null,
    @field:SerializedName("totalFrameCount") val totalFrameCount: Int? = null
)
