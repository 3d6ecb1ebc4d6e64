package com.pelmelin.core.configuration

/** Which data the VIZ result screen lists. */
enum class VIZResultDataMode {
    NONE,
    ACCESS_CONTROL,
    ADVANCE_PASSENGER_INFORMATION,
    ALL
}
