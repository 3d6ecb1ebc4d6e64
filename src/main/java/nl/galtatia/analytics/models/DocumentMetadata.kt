package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept from shrinking so SerializedName annotations survive for reflection-based serialization. Only
 * creationTimestamp and query are required; every other field defaults to null, so omitted values
 * stay absent rather than empty.
 */
@Keep
data class DocumentMetadata(
    @field:SerializedName("accessControlSupport")
    val accessControlSupport: String? = null,
    @field:SerializedName("creationTimestamp")
    val creationTimestamp: Long,
    @field:SerializedName("dateOfIssue")
    val dateOfIssue: String? = null,
    @field:SerializedName("extendedLengthApduFallbackSupport")
    val extendedLengthApduFallbackSupport: Boolean? = null,
    @field:SerializedName("firstDateOfIssue")
    val firstDateOfIssue: String? = null,
    @field:SerializedName("nfcChipSupport")
    val nfcChipSupport: String? = null,
    @field:SerializedName("nfcReadLocation")
    val nfcReadLocation: String? = null,
    @field:SerializedName("query")
    val query: DocumentMetadataQuery,
    @field:SerializedName("source")
    val source: String? = null
)
