package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Every property is nullable and defaults to null, so any subset of field facts can be reported.
 */
@Keep
data class FieldInfo(
    @FieldLabel("format")
    val format: String? = null,

    @FieldLabel("presence")
    val presence: Presence? = null,

    @FieldLabel("size")
    val propertySize: Int? = null,

    @FieldLabel("unicodeScripts")
    val unicodeScripts: List<String>? = null,

    @FieldLabel("valid")
    val valid: Boolean? = null
) {
    // Enumeration types
    @Keep
    enum class Presence(val value: String) {
        /**
         * Each constant's FieldLabel and value match its name, so renaming a constant needs both
         * kept unchanged.
         */
        @FieldLabel("PRESENT")
        PRESENT("PRESENT"),

        @FieldLabel("NOT_PRESENT")
        NOT_PRESENT("NOT_PRESENT"),

        @FieldLabel("NOT_SUPPORTED")
        NOT_SUPPORTED("NOT_SUPPORTED")
    }
}
