package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

@Keep
enum class Completion(val value: String) {

    @FieldLabel("SUCCESS")
    SUCCESS("SUCCESS"),

    @FieldLabel("CANCELLED")
    CANCELLED("CANCELLED"),

    @FieldLabel("FAILURE")
    FAILURE("FAILURE")
}
