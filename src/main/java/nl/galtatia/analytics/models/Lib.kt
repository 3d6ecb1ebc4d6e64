package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Only coreLibVersion is required; baseUrl and the authentication method are null when not given.
 */
@Keep
data class Lib(

    @FieldLabel("baseUrl") val baseUrl: String? = null,

    @FieldLabel("coreLibVersion") val coreLibVersion: String,

    @FieldLabel("serverAuthenticationMethod") val serverAuthenticationMethod: ServerAuthenticationMethod? = null

) {

    /**
     * Each constant's value and label equal its name, so renaming one changes nothing on the wire
     * only if the label is kept.
     */
    @Keep
    enum class ServerAuthenticationMethod(val value: String) {
        @FieldLabel("STATIC") STATIC("STATIC"), @FieldLabel("OAUTH2") OAUTH2("OAUTH2");
    }
}
