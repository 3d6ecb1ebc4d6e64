/*
 * Document details for a request, serialized by Gson. Every field is nullable, so any of them may
 * be missing.
 */
package app.request.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EDLDocumentInfoRequest(
    @SerializedName("documentCode") val documentCode: String?,
    @SerializedName("issuingCountry") val issuingCountry: String?,
    @SerializedName("edlVersion") val edlVersion: String?
) : Serializable
