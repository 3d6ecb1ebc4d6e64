package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Value strings match entry names exactly, so mapping a received string back to a verdict can
 * compare it against value or name.
 */
@Keep
enum class ChipVerificationVerdict(val value: String) {
    @FieldLabel("NOT_PRESENT")
    NOT_PRESENT("NOT_PRESENT"),
    @FieldLabel("PRESENT_FAILED")
    PRESENT_FAILED("PRESENT_FAILED"),
    @FieldLabel("PRESENT_NOT_CHECKED")
    PRESENT_NOT_CHECKED("PRESENT_NOT_CHECKED"),
    @FieldLabel("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),
    @FieldLabel("UNKNOWN")
    UNKNOWN("UNKNOWN"),
}
