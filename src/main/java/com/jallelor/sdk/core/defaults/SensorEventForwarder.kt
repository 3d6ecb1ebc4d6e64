/*
 * Forwards Android sensor readings into the host SensorSampler's sourceFlow as ImportCommand
 * values built from the sensor's type and name and the values converted for that sensor type;
 * accuracy changes do nothing.
 */
package com.jallelor.sdk.core.defaults

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

internal class SensorEventForwarder(private val host: SensorSampler) : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        accuracyChangedImpl(sensor, accuracy)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        sensorChangedImpl(event)
    }

    private fun sensorChangedImpl(event: SensorEvent?) {
        event?.let {
            // tryEmit returns at once inside the sensor callback, and its Boolean result is
            // ignored, so a reading the flow does not accept is lost.
            host.sourceFlow.tryEmit(
                ImportCommand(
                    event.sensor.type, event.sensor.name,
                    SensorSampler.convertForSensor(
                        event.sensor.type,
                        event.values
                    )
                )
            )
        }
    }

    private fun accuracyChangedImpl(sensor: Sensor?, accuracy: Int) {
        // Accuracy changes are ignored.
    }
}
