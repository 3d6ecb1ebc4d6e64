package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Kept for reflective serialization. All fields are optional and default to null, so an empty
 * query is valid.
 */
@Keep
data class DocumentMetadataQuery(
    @field:FieldLabel("dateOfExpiry")
    val dateOfExpiry: String? = null,
    @field:FieldLabel("documentVersion")
    val documentVersion: String? = null,
    @field:FieldLabel("documentCode")
    val documentCode: String? = null,
    @field:FieldLabel("issuingStateOrOrganization")
    val issuingStateOrOrganization: String? = null
)
