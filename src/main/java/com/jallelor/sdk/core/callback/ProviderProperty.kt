package com.jallelor.sdk.core.callback

import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.state.ValueHolder

/**
 * Reads its value from the given holder; by default applies to every event type.
 */
abstract class ProviderProperty<T>(
    name: String,
    val provider: ValueHolder<T>,
    events: Set<Event> = Event.values().toSet()
) : BaseNetworkInfo(name, events)
