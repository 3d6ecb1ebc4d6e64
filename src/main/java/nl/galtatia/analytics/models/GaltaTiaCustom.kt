package nl.galtatia.analytics.models

import androidx.annotation.Keep
import serialization.FieldLabel

/**
 * Carries only completion, which is required and has no default.
 */
@Keep
public data class GaltaTiaCustom(
    @field:FieldLabel("completion")
    public val completion: Completion,
)
