package com.pelmelin.nfc.flows

import androidx.annotation.Keep
import com.pelmelin.nfc.flows.base.VIZNFCFlow

/** The flow that reads a document's chip with a key the person types: MRZ data or a CAN. */
@Keep
class NFCWithAccessControlFlow : VIZNFCFlow()
