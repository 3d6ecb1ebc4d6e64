/*
 * Routes each incoming Descriptor frame to the single listener registered for its runtime class in
 * the map supplied at construction.
 */
package com.jallelor.sdk.core.sync

import com.jallelor.sdk.core.payload.Descriptor
import kotlin.reflect.KClass

class ListenerRegistry2(private val registry: HashMap<KClass<out Descriptor>, (Descriptor) -> Unit>) : ListenerRegistry {

    override fun getListeners() = registry

    override fun onFrame(descriptor: Descriptor) {
        // Unknown messages and messages without a registered listener are rejected
        if (descriptor !is Descriptor.Unknown && listeners.containsKey(descriptor::class)) {
            // Lookup uses the exact runtime class, so a listener keyed on a supertype is not
            // found.
            listeners[descriptor::class]?.invoke(descriptor)
            return
        }
        // Reached for Descriptor.Unknown or when no key matches, and the exception propagates to
        // the caller.
        throw Exception("Received unknown message")
    }
}
