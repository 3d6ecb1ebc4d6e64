package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * signatureImages is null when absent, which is kept separate from an empty list.
 */
@Keep
data class IcaoDocumentDG7(

    @FieldLabel("signatureImages") val signatureImages: List<AnalyticsImage>? = null

)
