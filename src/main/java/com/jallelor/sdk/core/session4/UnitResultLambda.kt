package com.jallelor.sdk.core.session4

import com.jallelor.sdk.core.payload.Descriptor

/**
 * Accepts any provider level and does nothing with it.
 */
internal object UnitResultLambda : (Descriptor.ProviderLevel) -> Unit {
    override fun invoke(providerLevel: Descriptor.ProviderLevel) {
        // The session tag is read, but its value is not used.
        SocketSession.TAG
    }
}
