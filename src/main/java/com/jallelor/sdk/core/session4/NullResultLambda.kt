package com.jallelor.sdk.core.session4

import com.jallelor.sdk.core.payload.Descriptor

/**
 * Handler that ignores the provider level entirely; invoking it has no effect beyond reading the
 * session tag.
 */
internal object NullResultLambda : (Descriptor.ProviderLevel) -> Unit {
    override fun invoke(providerLevel: Descriptor.ProviderLevel) {
        // The session tag is read, but its value is not used.
        SocketSession.TAG
    }
}
