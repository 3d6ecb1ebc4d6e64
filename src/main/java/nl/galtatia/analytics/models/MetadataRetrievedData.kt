package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Wraps documentMetadata so it appears nested under its own key inside an event's data.
 */
@Keep
data class MetadataRetrievedData(
    @c_2("documentMetadata")
    val documentMetadata: DocumentMetadata,
)
