package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * supportedPaceAlgorithms is required and non-null, so pass an empty list when none apply.
 */
@Keep
data class IcaoDocumentDG14 (

    @FieldLabel("rawData")
    val rawData: kotlin.String? = null,

    @FieldLabel("supportedPaceAlgorithms")
    val supportedPaceAlgorithms: kotlin.collections.List<kotlin.String>

)
