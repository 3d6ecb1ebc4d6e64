package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Each constant's value and field label equal its name, so renaming a constant changes neither
 * unless both strings are edited too.
 */
@Keep
enum class DgResult(val value: String) {

    @FieldLabel("NOT_PRESENT")
    NOT_PRESENT    ("NOT_PRESENT"),

    @FieldLabel("PRESENT_NOT_READ")
    PRESENT_NOT_READ ("PRESENT_NOT_READ"),

    @FieldLabel("PRESENT_FAILED")
    PRESENT_FAILED ("PRESENT_FAILED"),

    @FieldLabel("PRESENT_SUCCEEDED")
    PRESENT_SUCCEEDED("PRESENT_SUCCEEDED"),


}
