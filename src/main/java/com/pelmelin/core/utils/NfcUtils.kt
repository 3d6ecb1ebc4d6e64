package com.pelmelin.core.utils

import android.content.Context
import android.nfc.NfcAdapter
import androidx.annotation.Keep

/** The device's NFC adapter, if it has one. */
@Keep
object NfcUtils {
    @JvmStatic
    fun getNfcAdapter(context: Context): NfcAdapter? = NfcAdapter.getDefaultAdapter(context)

    /** Whether the device has an NFC adapter at all, switched on or not. */
    @JvmStatic
    fun isNfcSupported(context: Context): Boolean = getNfcAdapter(context) != null
}
