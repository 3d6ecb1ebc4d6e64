/*
 * Enum of credential kinds. Each constant's SerializedName and value equal its name, so Gson emits
 * that exact text.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class CredentialType (val value: String) {
    @SerializedName("NONE")
    NONE("NONE"),
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
    @SerializedName("BAC")
    BAC("BAC"),
    @SerializedName("BAP")
    BAP("BAP"),
    @SerializedName("CAN")
    CAN("CAN")
}
