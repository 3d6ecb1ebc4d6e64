package com.pelmelin.nfc.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/** The flow that reads a document's chip with a key the person scans or types: MRZ data or a CAN. */
@Keep
class NFCWithAccessControlFlow : VIZNFCFlow(), NFCWithAccessControlFlowInterface {
    private var manualInputMode = ManualInputMode.ALL

    override fun getManualInputMode(): ManualInputMode = manualInputMode

    override fun setManualInputMode(manualInputMode: ManualInputMode) {
        this.manualInputMode = manualInputMode
    }
}
