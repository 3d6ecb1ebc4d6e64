/*
 * Puts the Metrics2 ratio into a JSON object under key(), by default for every Event value.
 */
package com.jallelor.sdk.core.callback

import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.state.Metrics2
import org.json.JSONObject

internal class FloatParameter(
    name: String,
    private val source: Metrics2,
    events: Set<Event> = Event.values().toSet()
): BaseNetworkInfo(name, events) {

    override fun update(obj: Any) = writeTo(obj as JSONObject)

    override fun writeTo(json: JSONObject) {
        json.putFloat()
    }

    private fun JSONObject.putFloat() {
        // When the source is disabled, nothing is written, so any earlier value under the key
        // stays.
        if (source.isEnabled) {
            put(key(), source.ratio)
        }
    }
}
