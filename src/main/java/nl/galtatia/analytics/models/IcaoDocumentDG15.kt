package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Both fields default to null, so the class can be built without arguments.
 */
@Keep
data class IcaoDocumentDG15 (

    @FieldLabel("rawData")
    val rawData: kotlin.String? = null,

    @FieldLabel("typeOfPublicKey")
    val typeOfPublicKey: kotlin.String? = null

)
