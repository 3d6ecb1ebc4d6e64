/*
 * Holds optional faceImage, mrz and qrCode strings, each serialized under its own key and null
 * when absent.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VizFeatures(
    @SerializedName("faceImage")
    val faceImage: String? = null,
    @SerializedName("mrz")
    val mrz: String? = null,
    @SerializedName("qrCode")
    val qrCode: String? = null,
)
