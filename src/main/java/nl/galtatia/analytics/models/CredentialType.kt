package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.FieldLabel

/**
 * Credential kind for analytics. NONE and UNKNOWN are separate states, and each value string
 * equals its constant's name.
 */
@Keep
enum class CredentialType (val value: String) {
    @FieldLabel("NONE")
    NONE("NONE"),
    @FieldLabel("UNKNOWN")
    UNKNOWN("UNKNOWN"),
    @FieldLabel("BAC")
    BAC("BAC"),
    @FieldLabel("BAP")
    BAP("BAP"),
    @FieldLabel("CAN")
    CAN("CAN")
}
