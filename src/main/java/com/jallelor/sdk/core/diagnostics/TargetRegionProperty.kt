/*
 * Turns the held TargetData into a nested JSON object with three fields and stores it under
 * "la_target".
 */
package com.jallelor.sdk.core.diagnostics

import com.jallelor.sdk.core.callback.ProviderProperty
import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.state.TargetData
import com.jallelor.sdk.core.state.ValueHolder
import org.json.JSONObject

class TargetRegionProperty internal constructor(holder: ValueHolder<TargetData>, events: Set<Event>?) : ProviderProperty<TargetData>("la_target", holder, events) {
    override fun writeTo(json: JSONObject) {
        // When no target is held, nothing is written, not even an empty object.
        val target = holder().valueNL() ?: return

        val key = key()
        val regionProperties = JSONObject()
        regionProperties.put("target_size", target.targetSize.toShortString())
        regionProperties.put("pizza_slice_region", target.pizzaSliceRegion)
        // JSONObject.put returns the same object, so "pizza_size" lands in the nested object, not
        // in the outer json.
        json.put(key, regionProperties
            .put("pizza_size", target.pizzaSize))
    }
}
