/*
 * Turns hinge-angle sensor readings into a folded flag and pushes it into the monitor's foldState
 * flow.
 */
package com.jallelor.sdk.core.defaults

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.jallelor.sdk.core.logging.IPVLogI

class FoldSensorListener internal constructor(private val monitor: FoldSensorMonitor) : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let {
            // Events from any other sensor type are dropped.
            if (it.sensor.type == Sensor.TYPE_HINGE_ANGLE) {
                // Hinge angles below 89 degrees count as folded
                val isFolded = it.values.first() < 89.0
                IPVLogI("isFolded $isFolded")
                // tryEmit on a StateFlow never suspends; it replaces the value, and an unchanged
                // value does not notify collectors again.
                monitor.foldState.tryEmit(isFolded)
            }
        }
    }
}
