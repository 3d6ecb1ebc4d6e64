package query

/**
 * What a document metadata lookup asked for: the document code, the issuing country, the MRZ dates (ICAO lookups)
 * and the document version (eDL lookups); what is not part of the lookup is null.
 */
class MetadataQuery(
    private val documentType: String?,
    private val issuingCountry: String?,
    private val dateOfBirth: String?,
    private val dateOfExpiry: String?,
    private val version: String?
) {
    fun documentType(): String? = documentType

    fun issuingCountry(): String? = issuingCountry

    fun dateOfBirth(): String? = dateOfBirth

    fun dateOfExpiry(): String? = dateOfExpiry

    fun version(): String? = version
}
