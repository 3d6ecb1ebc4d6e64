/*
 * Holds the document details nested under DocumentMetadata.query, mapped to JSON through the
 * listed SerializedName keys.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a query can be built with no arguments.
 */
@Keep
data class DocumentMetadataQuery(
    @field:SerializedName("dateOfExpiry")
    val dateOfExpiry: String? = null,
    @field:SerializedName("documentVersion")
    val documentVersion: String? = null,
    @field:SerializedName("documentCode")
    val documentCode: String? = null,
    @field:SerializedName("issuingStateOrOrganization")
    val issuingStateOrOrganization: String? = null
)
