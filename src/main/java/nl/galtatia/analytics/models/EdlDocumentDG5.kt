package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * EdlDocumentDG5 contains data about the Data Group 5 of the electronic Document
 * @property mimeType    the Mime Type of an Image
 * @property imageSize   the size of the image
 */
@Keep
data class EdlDocumentDG5(
    @SerializedName("imageSize")
    val imageSize: Int,
    @SerializedName("mimeType")
    val mimeType: String? = null,
)
