package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * EdlDocumentDG6 contains data about the Data Group 6 of the electronic Document
 *
 * @property faceImages  A list of all face images that are embedded in the document.
 */
@Keep
data class EdlDocumentDG6(
    @c_2("faceImages")
    val faceImages: List<AnalyticsImage>
)
