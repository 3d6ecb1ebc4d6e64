package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Every count and time is nullable and defaults to null, so any metric can be left out.
 */
@Keep
data class FrameSelectionDelay(
    @field:c_2("acceptableFrameCount") val acceptableFrameCount: Int? = null,
    @field:c_2("bestFrameTime") val bestFrameTime: Int? = null,
    @field:c_2("betterFrameCount") val betterFrameCount: Int? = null,
    @field:c_2("totalFrameCount") val totalFrameCount: Int? = null
)
