package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * Each constant's wire name and value both equal its own name, so either maps back to the same
 * constant.
 */
@Keep
enum class GenderType(
    val value: String
) {
    @c_2("SPECIFIED") SPECIFIED("SPECIFIED"),
    @c_2("UNSPECIFIED") UNSPECIFIED("UNSPECIFIED"),
    @c_2("NONSTANDARD") NONSTANDARD("NONSTANDARD"),
    @c_2("NOT_PRESENT") NOT_PRESENT("NOT_PRESENT");
}
