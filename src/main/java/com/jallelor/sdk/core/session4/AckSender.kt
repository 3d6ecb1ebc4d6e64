package com.jallelor.sdk.core.session4

import com.jallelor.sdk.core.payload.Descriptor
import kotlin.jvm.internal.Lambda

/**
 * Callback taking a provider level that has no effect; the argument is ignored and it returns
 * without output.
 */
internal object AckSender : Lambda<Unit>(1), (Descriptor.ProviderLevel) -> Unit {

    override fun invoke(providerLevel: Descriptor.ProviderLevel) {
        // The log tag is read but nothing is written or sent.
        val tag = SocketSession4.TAG
    }
}
