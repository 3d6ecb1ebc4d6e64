package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * EdlDocumentDG6 contains data about the Data Group 6 of the electronic Document
 *
 * @property faceImages  A list of all face images that are embedded in the document.
 */
@Keep
data class EdlDocumentDG6(
    @SerializedName("faceImages")
    val faceImages: List<AnalyticsImage>
)
