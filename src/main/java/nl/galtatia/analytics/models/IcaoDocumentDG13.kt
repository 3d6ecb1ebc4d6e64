package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * The property is propertySize, but FieldLabel keeps its serialized key as "size".
 */
@Keep
data class IcaoDocumentDG13 (

    @FieldLabel("size")
    val propertySize: Int

)
