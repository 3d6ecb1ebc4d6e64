package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * The DG3 size is read and written under the label "size", not under the property name
 * propertySize.
 */
@Keep
data class IcaoDocumentDG3(

    @FieldLabel("size") val propertySize: Int

)
