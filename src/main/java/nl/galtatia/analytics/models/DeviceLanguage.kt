/*
 * Pairs a language identifier with its text direction for device reports, serialized through Gson.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
public data class DeviceLanguage(
        @SerializedName("identifier") val identifier: String,
        @SerializedName("textDirection") val textDirection: TextDirection,
) {

    /**
     * Either LTR or RTL. Each serialized name equals the constant name.
     */
    @Keep
    public enum class TextDirection(public val value: String) {
        @SerializedName("LTR") LTR("LTR"),
        @SerializedName("RTL") RTL("RTL"),
    }
}
