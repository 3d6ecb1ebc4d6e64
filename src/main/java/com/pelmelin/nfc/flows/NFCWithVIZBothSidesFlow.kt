package com.pelmelin.nfc.flows

import androidx.annotation.Keep
import com.pelmelin.core.flows.base.NFCWithVIZBothSidesFlowInterface
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/** The flow that scans both sides of a document, then reads its chip. */
@Keep
class NFCWithVIZBothSidesFlow : VIZNFCFlow(), NFCWithVIZBothSidesFlowInterface
