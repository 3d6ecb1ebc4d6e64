package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * The DG4 size is read and written under the label "size", not under the property name
 * propertySize.
 */
@Keep
data class IcaoDocumentDG4(

    @FieldLabel("size") val propertySize: Int

)
