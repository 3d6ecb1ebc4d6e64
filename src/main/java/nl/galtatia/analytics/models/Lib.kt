/*
 * Library settings mapped by Gson: a required coreLibVersion, plus an optional baseUrl and an
 * optional server authentication method.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Lib(

    @SerializedName("baseUrl") val baseUrl: String? = null,

    @SerializedName("coreLibVersion") val coreLibVersion: String,

    @SerializedName("serverAuthenticationMethod") val serverAuthenticationMethod: ServerAuthenticationMethod? = null

) {

    /**
     * The JSON strings STATIC and OAUTH2 map to the constants of the same name, and value repeats
     * that string.
     */
    @Keep
    enum class ServerAuthenticationMethod(val value: String) {
        @SerializedName("STATIC") STATIC("STATIC"), @SerializedName("OAUTH2") OAUTH2("OAUTH2");
    }
}
