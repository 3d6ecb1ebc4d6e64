/*
 * Writes the "is_callback" key into a JSON object, always with the constant value false.
 */
package com.jallelor.sdk.core.diagnostics

import com.jallelor.sdk.core.callback.BaseNetworkInfo
import com.jallelor.sdk.core.convert.Event
import org.json.JSONObject

class CallbackFlag internal constructor(events: Set<Event>?) : BaseNetworkInfo("is_callback", events) {
    override fun writeTo(json: JSONObject) {
        json.put(key(), false)
    }
}
