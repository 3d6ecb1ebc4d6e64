/*
 * Gson-serialized analytics record of one active authentication: its configuration, the challenge
 * and the response, each optional and null by default.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActiveAuthenticationResult(
    @SerializedName("configuration") val configuration: ActiveAuthenticationConfiguration? = null,
    @SerializedName("challenge") val challenge: String? = null,
    @SerializedName("response") val response: String? = null
)
