package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * EdlDocumentDG5 contains data about the Data Group 5 of the electronic Document
 * @property mimeType    the Mime Type of an Image
 * @property imageSize   the size of the image
 */
@Keep
data class EdlDocumentDG5(
    @c_2("imageSize")
    val imageSize: Int,
    @c_2("mimeType")
    val mimeType: String? = null,
)
