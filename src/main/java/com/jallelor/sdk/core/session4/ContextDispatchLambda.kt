/*
 * Builds a processing result from a provider-level descriptor's payload, using the owning
 * session's context and settings store. It then reports that result through the session's
 * transmitter: successes go to onResult and then ResultHandler, and failures go to onError.
 */
package com.jallelor.sdk.core.session4

import com.jallelor.sdk.core.handler.ResultHandler
import com.jallelor.sdk.core.payload.Descriptor
import com.jallelor.sdk.core.payload.ProcessingResult

internal class ContextDispatchLambda(private val owner: SocketSession) : (Descriptor.ProviderLevel) -> Unit {
    override fun invoke(providerLevel: Descriptor.ProviderLevel) {
        // The session tag is read, but its value is not used.
        SocketSession.TAG
        val result = ProcessingResult.from(owner.context, owner.settingsStore, providerLevel.payload)
        // A result that is neither Success nor Failure passes through both checks and nothing is
        // reported.
        if (result is ProcessingResult.Success) {
            val transmitter = owner.transmitter
            transmitter.onResult(result.value)
            // Runs only after the transmitter has been given the same value.
            ResultHandler.handle(result.value)
        } else if (result is ProcessingResult.Failure) {
            val transmitter = owner.transmitter
            transmitter.onError(result.exception)
        }
    }
}
