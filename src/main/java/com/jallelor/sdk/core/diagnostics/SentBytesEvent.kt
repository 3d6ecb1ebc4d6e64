/*
 * Reports a running sent-bytes total by reading the Counter from a shared ValueHolder into JSON
 * under "total_sent_bytes".
 */
package com.jallelor.sdk.core.diagnostics

import com.jallelor.sdk.core.callback.ProviderProperty
import com.jallelor.sdk.core.state.Counter
import com.jallelor.sdk.core.state.ValueHolder
import org.json.JSONObject

class SentBytesEvent internal constructor(holder: ValueHolder<Counter>) : ProviderProperty<Counter>("total_sent_bytes", holder) {
    override fun writeTo(json: JSONObject) {
        // When no Counter is held, the key is left out.
        val counter = holder().valueNL() ?: return

        json.put(key(), counter.counter.get())
    }
}
