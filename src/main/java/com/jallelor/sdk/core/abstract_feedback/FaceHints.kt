package com.jallelor.sdk.core.abstract_feedback

import com.jallelor.sdk.core.defaults.ImportCommand
import com.jallelor.sdk.core.util.TimeSource

/**
 * The motion and hint record of one capture: it takes the sensor readings and the face states
 * shown to the user, and makes a report of them, timed from the session's start.
 */
interface FaceHints {

    fun onEvent(event: ImportCommand)

    fun handleState(state: FaceState)

    fun createReport(): Frame

    /** The hint the user sees. */
    enum class FaceState {
        None,
        Initialized,
        NoFaceFound,
        MoveCloser,
        MoveFurther,
        TooBright,
        Ready,
        Flashing
    }

    /** A face state and when it was shown, in milliseconds from the start. */
    class ClaimState(val state: FaceState, val timestamp: Int)

    /** One sensor reading: the sensor's type and name, its values and its time from the start. */
    class MotionSample(val type: Int, val name: String, val vector: FloatArray, val timestamp: Int) {
        companion object {
            /** Keys summing to 1 read the sensor type, any other the time. */
            @JvmStatic
            fun dispatch(args: Array<Any?>, key: Int, offset: Int, noise: Int): Any? {
                val sample = args[0] as MotionSample
                return if (key + offset == 1) sample.type else sample.timestamp
            }
        }
    }

    /**
     * One report: its number, the session's start, the sensor series and the face states. The
     * proto mapping reads the series under its own names, in the same order.
     */
    class Frame(
        val frameNumber: Int,
        val timestamp: Long,
        val linAccSeries: List<MotionSample>?,
        val accSeries: List<MotionSample>?,
        val rotSeries: List<MotionSample>?,
        val gyroSeries: List<MotionSample>?,
        val claimStateSeries: List<ClaimState>
    ) {
        /** How long the session had run when the report was made. */
        val durationMillis: Long = TimeSource.nowMillis() - timestamp
        val samples: List<MotionSample>? get() = linAccSeries
        val faceSamples: List<MotionSample>? get() = accSeries
        val handSamples: List<MotionSample>? get() = rotSeries
        val bodySamples: List<MotionSample>? get() = gyroSeries
        val claimStates: List<ClaimState> get() = claimStateSeries

        // The names interfaces.MotionLogFormatter reads: the rotation vector is the device's
        // orientation, and no magnetometer is sampled (SensorHub keeps none), so it is absent.
        val accelerometer: List<MotionSample>? get() = accSeries
        val gyroscope: List<MotionSample>? get() = gyroSeries
        val magnetometer: List<MotionSample>? get() = null
        val orientation: List<MotionSample>? get() = rotSeries
        val states: List<ClaimState> get() = claimStateSeries
    }
}
