package com.jallelor.sdk.core.handler

import com.jallelor.sdk.core.convert.Event

/** Receives [Event]s; [dispatch] maps an event to a result of type [T]. */
internal interface EventHandler<out T> {
    fun onEvent(event: Event)

    /**
     * Unlike onEvent, this returns a result, and T is covariant, so a handler of a subtype also
     * serves as a handler of its supertype.
     */
    fun dispatch(event: Event): T
}
