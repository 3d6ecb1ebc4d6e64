/*
 * Writes the Toggle's isStarted state into a JSON object under this property's name; the default
 * event set is every Event value.
 */
package com.jallelor.sdk.core.callback

import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.state.Toggle
import org.json.JSONObject

internal class BooleanProperty(name: String, private val provider: Toggle, events: Set<Event> = Event.values().toSet()
) : BaseNetworkInfo(name, events) {

    override fun collect(source: JSONObject) {
        source.put(name, provider.isStarted)
    }
}
