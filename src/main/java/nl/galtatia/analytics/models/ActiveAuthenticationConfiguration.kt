/*
 * Gson-serialized analytics record of an active-authentication setup: the digest algorithm name,
 * signature algorithm name and public key, each an optional string that defaults to null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActiveAuthenticationConfiguration(
    @SerializedName("digestAlgorithm") val digestAlgorithm: String? = null,
    @SerializedName("publicKey") val publicKey: String? = null,
    @SerializedName("signatureAlgorithm") val signatureAlgorithm: String? = null
)
