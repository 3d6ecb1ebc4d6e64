/*
 * Implements Android's sensor callbacks so that neither accuracy changes nor sensor events have
 * any effect.
 */
package com.jallelor.sdk.core.defaults

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/**
 * The internal constructor means only code in the same module can create instances.
 */
class SensorListener internal constructor() : SensorEventListener {

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * Every event, including a null one, is passed to handleSensorEvent.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        handleSensorEvent(event)
    }

    // Sensor readings are deliberately ignored.
    private fun handleSensorEvent(event: SensorEvent?) {
    }

}
