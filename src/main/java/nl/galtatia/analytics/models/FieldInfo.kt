package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so any subset of field facts can be reported.
 */
@Keep
data class FieldInfo(
    @SerializedName("format")
    val format: String? = null,

    @SerializedName("presence")
    val presence: Presence? = null,

    @SerializedName("size")
    val propertySize: Int? = null,

    @SerializedName("unicodeScripts")
    val unicodeScripts: List<String>? = null,

    @SerializedName("valid")
    val valid: Boolean? = null
) {
    // Enumeration types
    @Keep
    enum class Presence(val value: String) {
        /**
         * Each constant's SerializedName and value match its name, so renaming a constant needs both
         * kept unchanged.
         */
        @SerializedName("PRESENT")
        PRESENT("PRESENT"),

        @SerializedName("NOT_PRESENT")
        NOT_PRESENT("NOT_PRESENT"),

        @SerializedName("NOT_SUPPORTED")
        NOT_SUPPORTED("NOT_SUPPORTED")
    }
}
