package com.pelmelin.core.configuration

/** The order in which the manual input asks for a date's day, month and year (two digits each). */
enum class DateFormat {
    DDMMYY,
    MMDDYY,
    YYMMDD
}
