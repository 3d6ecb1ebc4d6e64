package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * faceImages is required; an empty list is valid, but null is not.
 */
@Keep
data class IcaoDocumentDG2 (

    @FieldLabel("faceImages")
    val faceImages: kotlin.collections.List<IcaoDocumentDG2FaceImagesInner>

)
