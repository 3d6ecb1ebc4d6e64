package com.pelmelin.core.configuration

/** How strictly a captured MRZ is validated, as a GaltaTiaRequest names the same levels. */
enum class MRZValidation {
    NO_VALIDATION,
    ACCESS_CONTROL,
    FULL
}
