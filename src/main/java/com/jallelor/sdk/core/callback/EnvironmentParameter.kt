/*
 * Reads the stored environment name from private shared preferences and puts it into a JSON object
 * under key(); the base gets the name "environment" and only the Connected event.
 */
package com.jallelor.sdk.core.callback

import android.content.Context
import com.jallelor.sdk.core.convert.Event
import org.json.JSONObject

internal class EnvironmentParameter(
    private val context: Context
): BaseNetworkInfo("environment", setOf(Event.Connected)) {

    /**
     * Throws ClassCastException if obj is not a JSONObject.
     */
    override fun update(obj: Any) = writeJson(obj as JSONObject)

    private fun writeJson(json: JSONObject) {
        json.putValue()
    }

    private fun JSONObject.putValue() {
        put(key(), readValue())
    }

    private fun readValue(): String {
        return readEnvironment()
    }

    private fun readEnvironment(): String {
        val prefs = context.getSharedPreferences("jallelor_environment_prefs", Context.MODE_PRIVATE)
        // Returns "native" when nothing is stored under "environment".
        val env = prefs.getString("environment", "native")
        return env ?: "native"
    }
}
