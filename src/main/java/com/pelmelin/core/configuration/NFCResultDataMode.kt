package com.pelmelin.core.configuration

/** Which data the NFC result screen lists. */
enum class NFCResultDataMode {
    SIMPLE,
    ALL
}
