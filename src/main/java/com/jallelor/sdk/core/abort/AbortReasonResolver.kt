/*
 * Maps an aborted payload to the client-abort reason number written as a decimal string.
 */
package com.jallelor.sdk.core.abort

import com.jallelor.sdk.core.network.model.proto.EnvelopeOuterClass
import com.jallelor.sdk.core.payload.Payload

class AbortReasonResolver : TextDecoder {
    /**
     * Every payload other than Aborted yields null.
     */
    override fun decode(payload: Payload) = when (payload) {
        is Payload.Aborted -> EnvelopeOuterClass.AbortReason.CLIENT_ABORT.number.toString()
        else -> null
    }
}
