package app.nfc.passport

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager

/**
 * Looks up the default NFC adapter, giving null when the NFC system service or its adapter is
 * absent.
 */
object NfcAdapterProvider {

    val Context.nfcAdapter: NfcAdapter?
        get() {
            val nfcManager = getSystemService(Context.NFC_SERVICE) as? NfcManager
            return nfcManager?.defaultAdapter
        }
}
