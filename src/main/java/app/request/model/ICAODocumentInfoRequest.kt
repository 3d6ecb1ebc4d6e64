/*
 * Document fields for a request, serialized by Gson under the keys shown. Each field is nullable,
 * so unknown values may be left out.
 */
package app.request.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ICAODocumentInfoRequest(
    @SerializedName("documentCode") val documentCode: String?,
    @SerializedName("issuingCountry") val issuingCountry: String?,
    @SerializedName("dateOfBirth") val dateOfBirth: String?,
    @SerializedName("dateOfExpiry") val dateOfExpiry: String?
) : Serializable
