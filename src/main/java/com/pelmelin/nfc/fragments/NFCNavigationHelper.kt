package com.pelmelin.nfc.fragments

import androidx.annotation.Keep
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.fragments.LoadingFragment
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.utils.ReflectionUtils.NFC
import com.pelmelin.nfc.legacy.fragments.NfcReadFragment as NfcReadFragmentLegacy
import app.nfc.read.NfcReadFragment
import app.nfc.read.NfcResultFragment

@Keep
object NFCNavigationHelper {
    /**
     * The chip read is the redesigned screen, or the legacy one where the session's server turned the redesign off.
     * The when has no else branch, so adding an NFC constant stops this from compiling until the
     * constant is mapped here.
     */
    @JvmStatic
    fun getFragmentClass(nfc: NFC): Class<out ScreenFragment> =
        when (nfc) {
            NFC.LOADING -> LoadingFragment::class.java
            NFC.NFC -> if (ServiceLocator.readIDDataRepository.useNfcUXRedesign() == false) NfcReadFragmentLegacy::class.java else NfcReadFragment::class.java
            NFC.NFC_LEGACY -> NfcReadFragmentLegacy::class.java
            NFC.NFC_RESULT -> NfcResultFragment::class.java
        }
}
