/*
 * Reads the battery charge from the system BatteryManager and writes it into the given JSON object
 * under the key battery_level.
 */
package com.jallelor.sdk.core.callback

import android.content.Context
import android.os.BatteryManager
import org.json.JSONObject

internal class BatteryLevelProperty(context: Context) : BaseNetworkInfo("battery_level") {

    private val battery: BatteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    private fun batteryLevel(): Int {
        // Remaining charge, as a percentage of full capacity.
        return battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    override fun collect(source: JSONObject) {
        source.put(name, batteryLevel())
    }
}
