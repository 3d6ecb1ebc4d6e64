package com.pelmelin.core.configuration

import androidx.annotation.Keep

/** Settings of the NFC result screen: which data it lists. */
@Keep
class NFCResultScreenConfiguration {
    var nfcResultDataMode = NFCResultDataMode.ALL
}
