package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Kept from shrinking so FieldLabel annotations survive for reflection-based serialization. Only
 * creationTimestamp and query are required; every other field defaults to null, so omitted values
 * stay absent rather than empty.
 */
@Keep
data class DocumentMetadata(
    @field:FieldLabel("accessControlSupport")
    val accessControlSupport: String? = null,
    @field:FieldLabel("creationTimestamp")
    val creationTimestamp: Long,
    @field:FieldLabel("dateOfIssue")
    val dateOfIssue: String? = null,
    @field:FieldLabel("extendedLengthApduFallbackSupport")
    val extendedLengthApduFallbackSupport: Boolean? = null,
    @field:FieldLabel("firstDateOfIssue")
    val firstDateOfIssue: String? = null,
    @field:FieldLabel("nfcChipSupport")
    val nfcChipSupport: String? = null,
    @field:FieldLabel("nfcReadLocation")
    val nfcReadLocation: String? = null,
    @field:FieldLabel("query")
    val query: DocumentMetadataQuery,
    @field:FieldLabel("source")
    val source: String? = null
)
