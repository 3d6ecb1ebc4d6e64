package com.pelmelin.mrz.utils

import com.pelmelin.core.configuration.UIResources.ReadIDColor

/**
 * How far a field read from the MRZ can be trusted, from its check digits; in rising order of
 * severity, so the worst of several is the one with the highest ordinal ([maxCorrectness]).
 */
internal enum class Correctness {
    CORRECT,
    WARNING,
    ERROR;

    /** The colour a result row shows the field's text in. */
    fun toReadIDColor(): ReadIDColor = when (this) {
        CORRECT -> ReadIDColor.TEXT_COLOR
        WARNING -> ReadIDColor.WARNING_COLOR
        ERROR -> ReadIDColor.ERROR_COLOR
    }
}
