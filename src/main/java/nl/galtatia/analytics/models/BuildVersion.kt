package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * All three levels are nullable and default to null, so an empty BuildVersion() is valid.
 */
@Keep
data class BuildVersion(
    @FieldLabel("compile") val compile: Int? = null,
    @FieldLabel("min") val min: Int? = null,
    @FieldLabel("target") val target: Int? = null
)
