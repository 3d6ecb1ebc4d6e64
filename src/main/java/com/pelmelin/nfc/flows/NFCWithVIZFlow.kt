package com.pelmelin.nfc.flows

import androidx.annotation.Keep
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/** The flow that scans a document's visual zone, then reads its chip with the key the scan gave. */
@Keep
class NFCWithVIZFlow : VIZNFCFlow(), NFCWithVIZFlowInterface {
    private var shouldCommitSessionWithoutNFC = false

    override fun shouldCommitSessionWithoutNFC(): Boolean = shouldCommitSessionWithoutNFC

    override fun setShouldCommitSessionWithoutNFC(shouldCommitSessionWithoutNFC: Boolean) {
        this.shouldCommitSessionWithoutNFC = shouldCommitSessionWithoutNFC
    }
}
