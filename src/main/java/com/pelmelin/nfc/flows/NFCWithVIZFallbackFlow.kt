package com.pelmelin.nfc.flows

import androidx.annotation.Keep
import com.pelmelin.core.configuration.VIZFallbackMode
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/** The flow that reads a document's chip after one scan and scans the other side when it can't. */
@Keep
class NFCWithVIZFallbackFlow : VIZNFCFlow(), NFCWithVIZFallbackFlowInterface {
    private var vizFallbackMode = VIZFallbackMode.AUTO

    override fun getVizFallbackMode(): VIZFallbackMode = vizFallbackMode

    override fun setVizFallbackMode(vizFallbackMode: VIZFallbackMode) {
        this.vizFallbackMode = vizFallbackMode
    }
}
