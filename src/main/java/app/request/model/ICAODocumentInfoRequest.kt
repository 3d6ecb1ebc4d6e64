package app.request.model

import b4.c_2
import java.io.Serializable

/**
 * All four fields are nullable, so any may be null.
 */
data class ICAODocumentInfoRequest(
    @c_2("documentCode") val documentCode: String?,
    @c_2("issuingCountry") val issuingCountry: String?,
    @c_2("dateOfBirth") val dateOfBirth: String?,
    @c_2("dateOfExpiry") val dateOfExpiry: String?
) : Serializable
