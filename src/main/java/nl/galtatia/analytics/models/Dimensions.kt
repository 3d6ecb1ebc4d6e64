/*
 * Holds a width and a height as whole numbers.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both fields are required and cannot be null.
 */
@Keep
data class Dimensions(
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
)
