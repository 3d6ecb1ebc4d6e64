package com.jallelor.sdk.core.callback

import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.state.ValueHolder

/**
 * Reads its value from the given holder; by default applies to every event type.
 */
abstract class ProviderProperty<T>(
    name: String,
    val provider: ValueHolder<T>,
    events: Set<Event>? = Event.values().toSet()
) : BaseNetworkInfo(name, events) {
    /** The holder, under the name the diagnostics properties read it by. */
    fun holder(): ValueHolder<T> = provider

    companion object {
        /** The dispatch form HoldStats reads the holder by. */
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? = (args[0] as ProviderProperty<*>).provider
    }
}
