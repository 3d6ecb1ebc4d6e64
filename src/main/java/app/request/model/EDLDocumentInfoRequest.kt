package app.request.model

import b4.c_2
import java.io.Serializable

/**
 * All three fields are nullable, so any may be null.
 */
data class EDLDocumentInfoRequest(
    @c_2("documentCode") val documentCode: String?,
    @c_2("issuingCountry") val issuingCountry: String?,
    @c_2("edlVersion") val edlVersion: String?
) : Serializable
