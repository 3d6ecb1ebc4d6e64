package com.jallelor.sdk.core.abstract_feedback

import android.hardware.Sensor

/**
 * Keeps the latest motion samples of each sensor type until they are flushed into a report.
 * The session reads it under the second set of names.
 */
interface SensorHub {

    fun registerListener(listener: FaceHints.MotionSample)

    fun getListeners(type: SensorType): List<FaceHints.MotionSample>?

    fun release()

    fun addSample(sample: FaceHints.MotionSample) = registerListener(sample)

    fun samples(type: SensorType): List<FaceHints.MotionSample>? = getListeners(type)

    fun flush() = release()

    enum class SensorType(val sensorType: Int) {
        Gyroscope(Sensor.TYPE_GYROSCOPE),
        Accelerometer(Sensor.TYPE_ACCELEROMETER),
        Gravity(Sensor.TYPE_GRAVITY),
        LinearAcceleration(Sensor.TYPE_LINEAR_ACCELERATION),
        RotationVector(Sensor.TYPE_ROTATION_VECTOR);

        /** The type for an Android sensor type number, or null for a sensor not kept. */
        object SensorTypeIndex {
            @JvmStatic
            fun dispatch(args: Array<Any?>, key: Int, offset: Int, noise: Int): Any? =
                values().firstOrNull { it.sensorType == args[0] as Int }
        }
    }
}
