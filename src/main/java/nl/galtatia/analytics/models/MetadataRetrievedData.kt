/*
 * Wraps one DocumentMetadata as the payload of a metadata-retrieved event.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MetadataRetrievedData(
    @SerializedName("documentMetadata")
    val documentMetadata: DocumentMetadata,
)
