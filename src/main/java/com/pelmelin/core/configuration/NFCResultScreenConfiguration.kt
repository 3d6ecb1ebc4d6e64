package com.pelmelin.core.configuration

/** Settings of the NFC result screen. */
class NFCResultScreenConfiguration
